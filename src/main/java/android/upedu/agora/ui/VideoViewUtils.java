/*
 * Keeps a list of per-user video tile records in step with a map from uid to soft-referenced
 * SurfaceViews, and draws one record's mute and speaking state into a view holder. Both update
 * entry points walk the surface map, merge name, mute, signal and stream profile data into the
 * list through upsertUserView, then prune records whose uid no longer has a surface. The list is
 * changed in place, so it must be non-null. The local user is matched by key 0 or by the local
 * uid, and a newly added local record goes to index 0.
 */
package android.upedu.agora.ui;

import android.content.Context;
import android.graphics.Color;
import android.upedu.agora.AgoraResources;
import android.upedu.agora.AgoraSettings;
import android.upedu.agora.AgoraUserInfo;
import android.upedu.agora.StreamProfile;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoViewUtils {
    private static final Logger LOG = LoggerFactory.getLogger(VideoViewUtils.class);
    private static final boolean DEBUG = false;

    static int counter = 0;

    /**
     * Refreshes the record of every live surface with its mapped name and with a mute state
     * carried over from the list, resetting signal to 0 and the stream profile to null. Entries
     * whose SoftReference was cleared are skipped here, but their records survive removeStaleViews
     * because the key is still in the map.
     */
    public static void updateViews(ArrayList<AgoraUserInfo> userInfos,
                                   HashMap<Integer, SoftReference<SurfaceView>> surfaceViews,
                                   int uid,
                                   HashMap<Integer, String> idMapper) {
        for (Map.Entry<Integer, SoftReference<SurfaceView>> entry : surfaceViews.entrySet()) {
            if (entry == null || entry.getValue() == null || entry.getValue().get() == null)
                continue;

            SurfaceView surface = entry.getValue().get();
            String name = idMapper.get(entry.getKey());

            // Starts at 0 rather than null, so upsertUserView always writes a mute state; a uid
            // with no record in the list gets 0.
            Integer muteState = 0;
            if (surface != null) {
                // Clears both z-order flags, leaving the surface in the default position behind
                // its window.
                surface.setZOrderMediaOverlay(false);
                surface.setZOrderOnTop(false);
            }

            if (userInfos != null && userInfos.size() != 0) {
                // If several records share the uid, the last one with a non-null mute state wins.
                for (AgoraUserInfo info : userInfos) {
                    if (info.uid == entry.getKey() && info.muteState != null) {
                        muteState = info.muteState;
                    }
                }
            }

            upsertUserView(
                    userInfos,
                    entry,
                    uid,
                    name,
                    muteState,
                    0,
                    null
            );
        }

        removeStaleViews(userInfos, surfaceViews, uid);
    }

    /**
     * Drops each record whose uid has no key in the surface map, except the local uid. Example:
     * localUid 5, map keys {0, 7}, and records 5, 7, 9 leave 5 and 7.
     */
    private static void removeStaleViews(ArrayList<AgoraUserInfo> userInfos,
                                         HashMap<Integer, SoftReference<SurfaceView>> surfaceViews,
                                         int localUid) {
        Iterator<AgoraUserInfo> iterator = userInfos.iterator();
        while (iterator.hasNext()) {
            AgoraUserInfo info = iterator.next();
            if (surfaceViews.get(info.uid) == null && info.uid != localUid) {
                iterator.remove();
            }
        }
    }

    /**
     * Finds the record for this surface entry and overwrites its signal, name, surface and stream
     * profile, changing the mute state only when a non-null one is given; if no record matches, a
     * new one is created. Name and profile are written even when null, so an unmapped uid loses
     * its old name.
     */
    private static void upsertUserView(ArrayList<AgoraUserInfo> userInfos,
                                       Map.Entry<Integer, SoftReference<SurfaceView>> entry,
                                       int localUid,
                                       String name,
                                       Integer muteState,
                                       int signal,
                                       StreamProfile streamProfile) {
        // first set default uid for local video
        if (entry.getKey() == 0 || entry.getKey() == localUid) {
            boolean isLocalVideoSet = false;
            Iterator<AgoraUserInfo> iterator = userInfos.iterator();
            while (iterator.hasNext()) {
                // check for local video stream
                AgoraUserInfo info = iterator.next();
                // By operator precedence this matches a record with uid 0 when the key is 0, or
                // any record already holding the local uid. Either way the record is then
                // rewritten to the local uid, so a record created under key 0 becomes the local
                // one.
                if (info.uid == entry.getKey() && (entry.getKey() == 0) || info.uid == localUid) {
                    isLocalVideoSet = true;
                    info.uid = localUid;
                    if (muteState != null) {
                        info.muteState = muteState;
                    }
                    info.signal = signal;
                    info.name = name;
                    info.surfaceView = entry.getValue();
                    info.setStreamProfile(streamProfile);
                    break;
                }
            }
            // Example: localUid 1234, key 0 and no matching record add a record with uid 1234 at
            // index 0, ahead of the remote tiles.
            if (!isLocalVideoSet) {
                // second insert local user
                userInfos.add(0, new AgoraUserInfo(localUid, name, entry.getValue(), muteState, signal, streamProfile));
            }
        } else {
            boolean isExist = false;
            Iterator<AgoraUserInfo> iterator = userInfos.iterator();
            while (iterator.hasNext()) {
                // check for remote video stream
                AgoraUserInfo info = iterator.next();
                if (info.uid == entry.getKey()) {
                    isExist = true;
                    if (muteState != null) {
                        info.muteState = muteState;
                    }
                    info.signal = signal;
                    info.name = name;
                    info.surfaceView = entry.getValue();
                    info.setStreamProfile(streamProfile);
                    break;
                }
            }
            // Remote users not yet listed are appended, so they keep their arrival order after the
            // local tile.
            if (!isExist) {
                // second insert remote user
                userInfos.add(new AgoraUserInfo(entry.getKey(), name, entry.getValue(), muteState, signal, streamProfile));
            }
        }
    }

    /**
     * Runs the same merge as applyViewOptions with target uid 0, which skips no surface.
     */
    public static void updateViewsWithOptions(ArrayList<AgoraUserInfo> userInfos,
                                              HashMap<Integer, SoftReference<SurfaceView>> surfaceViews,
                                              int localUid,
                                              HashMap<Integer, String> idMapper,
                                              HashMap<Integer, Integer> muteStates,
                                              HashMap<Integer, Integer> signals,
                                              HashMap<Integer, StreamProfile> streamProfiles) {
        applyViewOptions(userInfos, surfaceViews, localUid, idMapper, muteStates, signals, streamProfiles, 0);
    }

    /**
     * Merges per-uid names, mute states, signals and stream profiles from the given maps into the
     * list for each surface except targetUid, then prunes records that have no surface. The three
     * option maps may each be null; surfaceViews and idMapper must be present.
     */
    public static void applyViewOptions(ArrayList<AgoraUserInfo> userInfos,
                                        HashMap<Integer, SoftReference<SurfaceView>> surfaceViews,
                                        int localUid,
                                        HashMap<Integer, String> idMapper,
                                        HashMap<Integer, Integer> muteStates,
                                        HashMap<Integer, Integer> signals,
                                        HashMap<Integer, StreamProfile> streamProfiles,
                                        int targetUid) {
        for (Map.Entry<Integer, SoftReference<SurfaceView>> entry : surfaceViews.entrySet()) {
            int key = entry.getKey();
            // skip the given uid
            if (targetUid != 0 && key == targetUid) continue;

            boolean isLocal = key == 0 || key == localUid;
            String name = idMapper.get(key);
            // The local user may be keyed as 0 in one map and as localUid in another, so a miss on
            // one key retries the other. Example: localUid 1234, key 0 and idMapper {1234: "Me"}
            // give the name "Me".
            if (isLocal && name == null) {
                int targetKey = key == 0 ? localUid : 0;
                name = idMapper.get(targetKey);
            }

            // Stays null when nothing is found, which tells upsertUserView to keep the record's
            // existing mute state.
            Integer muteState = null;
            if (muteStates != null) {
                muteState = muteStates.get(key);
                if (isLocal && muteState == null) {
                    int targetKey = (key == 0) ? localUid : 0;
                    muteState = muteStates.get(targetKey);
                }
            }

            Integer signal = null;
            if (signals != null) {
                signal = signals.get(key);
                if (isLocal && signal == null) {
                    int targetKey = key == 0 ? localUid : 0;
                    signal = signals.get(targetKey);
                }
            }

            // A missing signal counts as 0, which bindUserView treats as not speaking.
            if (signal == null) {
                signal = 0;
            }

            StreamProfile profile = null;
            if (streamProfiles != null) {
                profile = streamProfiles.get(key);
                if (isLocal && profile == null) {
                    int targetKey = key == 0 ? localUid : 0;
                    profile = streamProfiles.get(targetKey);
                }
            }

            upsertUserView(
                    userInfos,
                    entry,
                    localUid,
                    name,
                    muteState,
                    signal,
                    profile
            );
        }

        removeStaleViews(userInfos, surfaceViews, localUid);
    }

    /**
     * Draws a record into the holder: the mute bits drive the avatar, the background and the
     * status icon, then the signal and stream profile set the icon and the extra view. When
     * muteState is null the mute step is skipped, and the status icon's tag from an earlier bind
     * still governs the 1500 ms hold below.
     */
    public static void bindUserView(final Context context,
                                    final AgoraUserInfo userInfo,
                                    final UserViewHolder holder,
                                    final AvatarStyle style) {
        /**
         * first check exceptions
         */
        if (userInfo.muteState != null) {
            int muteState = userInfo.muteState;
            // Bit value 1 means video muted: the avatar is shown over a dark gray container.
            // Otherwise the avatar is hidden and the container turns transparent so the video
            // shows through.
            if ((muteState & 1) != 0) {
                // The image and size change is posted to the avatar's message queue, so it runs
                // after this method returns, while visibility and background change at once.
                // Styles other than the large and small ones keep their current size.
                holder.avatar.post(new Runnable() {
                    @Override
                    public void run() {
                        // local video muted
                        holder.avatar.setImageResource(AgoraResources.DrawableIds.icon_default_avatar);
                        ViewGroup.LayoutParams params = holder.avatar.getLayoutParams();
                        if (style instanceof LargeAvatarStyle) {
                            params.height = 300;
                            params.width = 300;
                        }
                        if (style instanceof SmallAvatarStyle) {
                            params.height = 100;
                            params.width = 100;
                        }
                        holder.avatar.setLayoutParams(params);
                    }
                });
                holder.avatar.setVisibility(View.VISIBLE);
                holder.container.setBackgroundColor(context.getResources().getColor(AgoraResources.ColorIds.dark_gray));
            } else {
                holder.avatar.setVisibility(View.GONE);
                holder.container.setBackgroundColor(Color.TRANSPARENT);
            }

            // Bit value 2 means audio muted. The muted icon is loaded but left GONE, and the tag
            // stores the time, so a later bind with a null mute state waits 1500 ms before
            // touching the status icon and extra view; returning here also leaves them as they
            // were.
            if ((muteState & 2) != 0) {
                // local audio muted
                holder.statusIcon.setImageResource(AgoraResources.DrawableIds.icon_muted);
                holder.statusIcon.setVisibility(View.GONE);
                holder.statusIcon.setTag(System.currentTimeMillis());
                return;
            } else {
                // Clearing the tag lets the time check below pass at once.
                holder.statusIcon.setTag(null);
                holder.statusIcon.setVisibility(View.GONE);
            }
        }

        Object iconTag = holder.statusIcon.getTag();
        boolean show = true;
        if (iconTag != null) {
            // Example: a tag stamped 1000 ms ago sets show to false and ends the bind; at 1500 ms
            // or more, binding goes on.
            if ((System.currentTimeMillis() - (Long) iconTag) < 1500L) {
                show = false;
            }
        }
        if (!show) {
            return;
        }

        /**
         * check signal from internal
         */
        if (userInfo.signal > 0) {
            // speaking
            holder.statusIcon.setImageResource(AgoraResources.DrawableIds.icon_speaker);
            // A positive signal loads the speaker icon but keeps it GONE, taking no layout space;
            // a zero or negative signal uses INVISIBLE, which keeps the space.
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }

        // The extra view appears only when stream info display is enabled in AgoraSettings and the
        // record carries a profile.
        if (AgoraSettings.showStreamInfo && userInfo.getStreamProfile() != null) {
            holder.extraView.setVisibility(View.VISIBLE);
        } else {
            holder.extraView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the surface from its parent so it can be added to another container, since a view
     * that still has a parent cannot be added elsewhere. A parent, when present, must be a
     * RelativeLayout or the cast throws ClassCastException.
     */
    public static void detachSurface(SurfaceView surface) {
        ViewParent parent = surface.getParent();
        if (parent != null) {
            ((RelativeLayout) parent).removeView(surface);
        }
    }

}
