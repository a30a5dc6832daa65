package android.upedu.pmeeting.callback;

import android.upedu.pmeeting.bean.ParticipantItem;

import java.util.List;

/**
 * Selection of participants in the address book, organisation and recent-call lists.
 */
public interface ParticipantListener {
    void onInviterSelected(String id, String name, String avatar, String mobile);

    void onParticipantChecked(ParticipantItem item, boolean isChecked);

    List<String> getSelectedIds();

    int getSelectedCount();

    boolean canMultiSelect();

    void onAddressChanged();

    void onOrganizeChanged();

    void onRefresh();
}
