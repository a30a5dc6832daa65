/*
 * Builds one settings-style row from mine_item_layout, a layout that holds several alternative
 * blocks which are shown or hidden depending on the mode. A caller chains create(), then
 * setup(container, mode). setup inflates the layout, appends it to the container and caches the
 * child views that the mode uses. The other setters then write to those cached views or store
 * listeners. Setters must follow setup and must match the mode: setShortTip and
 * setShortTipVisibility need MODE_SHORT_TIP, while the title, icon, explanation, divider and
 * switch setters need one of the other inflating modes. Listeners are read at click time, so they
 * may be set before or after setup.
 */
package android.upedu.pmeeting.common;

import android.content.Context;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.utils.MiscUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MineItemBuilder {
    private Context context;
    /**
     * In setup, MODE_SHORT_TIP inflates the short tip block and MODE_NONE inflates nothing. Every
     * other value inflates the full item, and only MODE_HIDE_DIVIDER, MODE_HIDE_ICON,
     * MODE_HIDE_ARROW, MODE_TEXT_ONLY and MODE_SWITCH change which of its parts show.
     */
    public static final int MODE_PLAIN = 0;
    public static final int MODE_HIDE_DIVIDER = 1;
    public static final int MODE_HIDE_ICON = 2;
    public static final int MODE_HIDE_ARROW = 3;
    public static final int MODE_TEXT_ONLY = 4;
    public static final int MODE_SWITCH = 5;
    public static final int MODE_SHORT_TIP = 6;
    public static final int MODE_EXTRA = 7;
    public static final int MODE_NONE = 8;

    /**
     * Stays -1 until setup stores the caller's mode, which inflateItem then reads to decide
     * visibility.
     */
    private int mode = -1;
    private SwitchListener switchListener;
    private ExplanationClickListener explanationClickListener;
    private TipClickListener tipClickListener;
    /**
     * The switch state is held here rather than in the view; each switch click flips it and
     * refreshSwitch maps it to the open or closed drawable.
     */
    private boolean switchOn = false;
    /**
     * Filled only in MODE_SHORT_TIP, together with shortTipText.
     */
    private View shortTipView;
    private ItemClickListener itemClickListener;
    private ResolutionListener resolutionListener;
    /**
     * Filled only by inflateResolutionItem.
     */
    private View resolutionView;
    /**
     * This field and the view fields below are filled by inflateItem and stay null in
     * MODE_SHORT_TIP and MODE_NONE, so the matching setters throw NullPointerException in those
     * modes.
     */
    private View itemView;
    private LinearLayout titleLayout;
    private LinearLayout explanationLayout;
    private TextView titleText;
    private TextView explanationText;
    private ImageView arrowIcon;
    private TextView shortTipText;
    private ImageView iconView;
    private View dividerView;
    private ImageView switchView;

    private MineItemBuilder() {

    }

    /**
     * Each call returns a new instance. Every setter returns this, so a chain stays on this
     * builder.
     */
    public static MineItemBuilder create() {

        return new MineItemBuilder();
    }

    /**
     * The container must be non-null here because it supplies the Context. Calling setup twice on
     * one builder appends a second view and repoints the cached fields at it.
     */
    public MineItemBuilder setup(ViewGroup container, int mode) {
        context = container.getContext();
        this.mode = mode;
        if (MODE_SHORT_TIP == this.mode) {
            inflateShortTip(container);
        } else if (MODE_NONE == this.mode){
            // nothing is inflated in this mode
        } else {
            inflateItem(container);
        }
        return this;
    }

    /**
     * Shows only the resolution picker block: the full item root and the short tip root are hidden
     * and the divider starts visible. Button colors and the divider change only when the checked
     * button changes, not at inflate time.
     */
    private void inflateResolutionItem(ViewGroup container) {
        resolutionView = View.inflate(context, R.layout.mine_item_layout, null);
        LinearLayout highRootLayout =  resolutionView.findViewById(R.id.m_ll_high_root);
        highRootLayout.setVisibility(View.GONE);
        final View divider = resolutionView.findViewById(R.id.m_v_divide_line);
        divider.setVisibility(View.VISIBLE);

        LinearLayout shortRootLayout =  resolutionView.findViewById(R.id.m_ll_short_root);
        LinearLayout tip = resolutionView.findViewById(R.id.m_ll_tip);

        shortRootLayout.setVisibility(View.GONE);
        RelativeLayout layout = resolutionView.findViewById(R.id.m_rl_check_resolution);
        layout.setVisibility(View.VISIBLE);

        RadioGroup radioGroup = resolutionView.findViewById(R.id.m_rg_check_resolution);
        final RadioButton sdButton = resolutionView.findViewById(R.id.m_rb_sd_resolution);
        final RadioButton hdButton = resolutionView.findViewById(R.id.m_rb_hd_resolution);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button gets white text and the other gets the accent color. A
                // cleared group reports -1, which matches neither id, so both stay in the accent
                // color.
                sdButton.setTextColor(checkedId == sdButton.getId() ? context.getResources().getColor(R.color.white) :
                        context.getResources().getColor(R.color.color_0188FB));
                hdButton.setTextColor(checkedId == hdButton.getId() ? context.getResources().getColor(R.color.white) :
                        context.getResources().getColor(R.color.color_0188FB));

                // The divider is hidden while SD is checked and shown for HD or for no selection.
                divider.setVisibility(checkedId == sdButton.getId() ? View.GONE : View.VISIBLE);

                // 0 for SD, 1 for HD
                if (resolutionListener != null) {
                    // Any id other than the SD button's, including -1 from a cleared group,
                    // reports 1.
                    resolutionListener.onResolutionChanged(checkedId == sdButton.getId() ? 0 : 1);
                }
            }
        });

        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipClickListener != null) {
                    tipClickListener.onTipClick();
                }
            }
        });


        // With a null container the view is built but not attached, and resolutionView still holds
        // it.
        if (container != null) {
            container.addView(resolutionView);
        }


    }

    /**
     * Hides the full item root and the divider and leaves the short tip block as the layout
     * declares it. Only the tip text view is cached.
     */
    private void inflateShortTip(ViewGroup container) {

        shortTipView = View.inflate(context, R.layout.mine_item_layout, null);
        View divider = shortTipView.findViewById(R.id.m_v_divide_line);
        divider.setVisibility(View.GONE);
        LinearLayout highRootLayout =  shortTipView.findViewById(R.id.m_ll_high_root);
        highRootLayout.setVisibility(View.GONE);

        shortTipText = shortTipView.findViewById(R.id.m_tv_short_tip);

        if (container != null) {
            container.addView(shortTipView);
        }
    }

    /**
     * Builds the full row: shows the high root, hides the short root, caches every child view,
     * applies the mode's visibility and wires the three click targets.
     */
    private void inflateItem(ViewGroup container) {
        itemView = View.inflate(context, R.layout.mine_item_layout, null);

        LinearLayout shortRootLayout =  itemView.findViewById(R.id.m_ll_short_root);
        shortRootLayout.setVisibility(View.GONE);
        LinearLayout highRootLayout =  itemView.findViewById(R.id.m_ll_high_root);
        highRootLayout.setVisibility(View.VISIBLE);


        dividerView = itemView.findViewById(R.id.m_v_divide_line);
        dividerView.setVisibility(View.VISIBLE);
        titleLayout = itemView.findViewById(R.id.m_ll_item_title);
        explanationLayout = itemView.findViewById(R.id.m_ll_explanation);
        titleText = itemView.findViewById(R.id.m_tv_item_title);
        explanationText = itemView.findViewById(R.id.m_tv_item_explanation);
        arrowIcon = itemView.findViewById(R.id.m_iv_item_arrow);
        iconView = itemView.findViewById(R.id.m_iv_item_icon);
        switchView = itemView.findViewById(R.id.m_iv_switch);

        // MODE_TEXT_ONLY leaves the explanation and the switch at their layout visibility, whereas
        // MODE_SWITCH explicitly hides the explanation and shows the switch.
        if (mode == MODE_TEXT_ONLY) {
            iconView.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else if (mode == MODE_SWITCH) {
            iconView.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            explanationLayout.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            explanationLayout.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.GONE);

            dividerView.setVisibility(mode == MODE_HIDE_DIVIDER ? View.GONE : View.VISIBLE);
            iconView.setVisibility(mode == MODE_HIDE_ICON ? View.GONE : View.VISIBLE);
            arrowIcon.setVisibility(mode == MODE_HIDE_ARROW ? View.GONE : View.VISIBLE);
        }

        highRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped and the image redrawn before the listener runs, so
                // onSwitchChanged receives the new value. No image is drawn at inflate, so the
                // layout's own drawable shows until the first click.
                switchOn = !switchOn;
                refreshSwitch();
                if (switchListener != null) {
                    switchListener.onSwitchChanged(switchOn);
                }
            }
        });

        explanationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item listener takes precedence: the explanation listener runs only when no
                // item listener is set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                } else if (explanationClickListener != null) {
                    explanationClickListener.onExplanationClick();
                }
            }
        });

        // A null container leaves the view unattached but still cached in itemView.
        if (container != null) {
            container.addView(itemView);
        }
    }

    private void refreshSwitch() {
        switchView.setImageResource(switchOn ? R.drawable.img_m_switch_open : R.drawable.img_m_switch_close);
    }

    public MineItemBuilder setTitle(String title) {

        // Text that MiscUtils.isBlank reports as blank is shown as an empty string.
        titleText.setText(MiscUtils.isBlank(title) ? "" : title);
        return this;
    }


    public MineItemBuilder setIcon(int icon) {

        iconView.setImageResource(icon);
        return this;
    }

    /**
     * The value goes straight to TextView.setTextColor, which takes a color value, so pass a
     * resolved color rather than a resource id.
     */
    public MineItemBuilder setTitleColor(int titleColorId) {

        titleText.setTextColor(titleColorId);
        return this;

    }

    /**
     * As with setTitleColor, the value is used as a color and is not resolved as a resource.
     */
    public MineItemBuilder setExplanationColor(int explanationColorId) {
        explanationText.setTextColor(explanationColorId);
        return this;

    }

    public MineItemBuilder setExplanation(String explanation) {
        explanationText.setText(MiscUtils.isBlank(explanation) ? "" : explanation);
        return this;
    }

    public MineItemBuilder setArrowIcon(int arrow) {
        arrowIcon.setImageResource(arrow);
        return this;
    }

    public MineItemBuilder setDividerColor(int dividerColorId) {
        dividerView.setBackgroundColor(dividerColorId);
        return this;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE and overrides whatever the mode chose for
     * the divider.
     */
    public MineItemBuilder setDividerVisibility(int divider) {
        dividerView.setVisibility(divider);
        return this;
    }

    public MineItemBuilder setOnExplanationClickListener(ExplanationClickListener explanationClickListener) {
        this.explanationClickListener = explanationClickListener;
        return this;
    }

    public MineItemBuilder setOnSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
        return this;
    }

    /**
     * Overrides the mode's switch visibility. The switch's click handler is wired in every item
     * mode, so showing it outside MODE_SWITCH still gives a working toggle.
     */
    public MineItemBuilder setSwitchVisibility(int visibility) {
        switchView.setVisibility(visibility);
        return this;
    }

    /**
     * Unlike setTitle, this sets the text as given, with no blank check.
     */
    public MineItemBuilder setShortTip(String tipText) {
        shortTipText.setText(tipText);
        return this;
    }

    public MineItemBuilder setOnTipClickListener(TipClickListener tipClickListener) {
        this.tipClickListener = tipClickListener;
        return this;
    }

    public MineItemBuilder setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Receives 0 or 1 from the resolution radio group.
     */
    public MineItemBuilder setOnResolutionListener(ResolutionListener resolutionListener) {
        this.resolutionListener = resolutionListener;
        return this;
    }

    public MineItemBuilder setShortTipVisibility(int tipVisibility) {
        shortTipView.setVisibility(tipVisibility);
        return this;
    }

    public interface ItemClickListener {
        void onItemClick();
    }

    public interface SwitchListener {
        void onSwitchChanged(boolean isOpen);
    }

    public interface ExplanationClickListener {
        void onExplanationClick();
    }

    public interface ResolutionListener {
        void onResolutionChanged(int resolution);
    }

    public interface TipClickListener {
        void onTipClick();
    }
}
