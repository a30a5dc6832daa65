/*
 * Builds a form for requesting more meeting capacity. createTitleContent inflates the form,
 * prefills contact fields from UserSession and hides the tier dropdown. initData fetches the price
 * tiers, and bindPriceList puts them in a RecyclerView inside that dropdown. Tapping the selector
 * row shows the dropdown; picking a tier stores it in selectedPrice, sets hasSelectedPrice, hides
 * the dropdown and shows the tier total. The OK button checks every field and the selection, posts
 * an order built from the form and the chosen tier, and closes the page only when the server
 * reports success.
 */
package android.upedu.pmeeting.user.activity;

import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.CommonUtils;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.ServerPriceBean;
import android.upedu.pmeeting.user.adapter.ServerPriceAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议扩容
 */

public class DilatationActivity extends TitleBaseActivity {
    private EditText nameEdit, phoneEdit, companyNameEdit,
            companyAddressEdit;
    private TextView numberText;
    private LinearLayout selectorItemLayout, dropdownLayout;
    private Button okButton;
    /**
     * Starts as an empty placeholder rather than null, so hasSelectedPrice, not this object, tells
     * submit whether the user really picked a tier.
     */
    private ServerPriceBean.ServerPrice selectedPrice = new ServerPriceBean.ServerPrice();
    private boolean hasSelectedPrice;
    /**
     * The price response replaces this list wholesale, and item clicks index into it, so it must
     * stay the same list the adapter was given.
     */
    private List<ServerPriceBean.ServerPrice> priceList = new ArrayList<>();
    private RecyclerView priceRecyclerView;
    private ServerPriceAdapter priceAdapter;

    @Override
    protected void initTitle() {
        setTitleText("扩容");
    }

    @Override
    protected View createTitleContent() {
        View view = getLayoutInflater().inflate(R.layout.activity_dilatation_layout, null);
        selectorItemLayout = (LinearLayout) view.findViewById(R.id.layout_item_dilatation_selector);
        dropdownLayout = (LinearLayout) view.findViewById(R.id.layout_dilatation_select);
        numberText = (TextView) view.findViewById(R.id.et_dilatation_number);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone_number);
        companyNameEdit = (EditText) view.findViewById(R.id.et_company_name);
        companyAddressEdit = (EditText) view.findViewById(R.id.et_company_address);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        // The tier list lives in this layout and stays hidden until the selector row is tapped.
        dropdownLayout.setVisibility(View.GONE);
        priceRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Prefilled from the stored session but still editable; company address gets no prefill
        // and must be typed.
        phoneEdit.setText(UserSession.getMobile());
        nameEdit.setText(UserSession.getName());
        companyNameEdit.setText(UserSession.getChannelName());

        return view;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        okButton.setOnClickListener(this);
        selectorItemLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据相关
     */
    @Override
    protected void initData() {
        // Tiers are requested once. Until the response arrives priceAdapter is null and the
        // RecyclerView has no adapter, so no tier can be picked and submit stops at the selection
        // check.
        RequestConfig requestConfig = new RequestConfig("http://api.example/meeting/v1/getTotalPrice", context, ApiParams.baseParams(), new GsonParser(ServerPriceBean.class), sessionTag);
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ServerPriceBean>() {
            @Override
            public void onSuccess(ServerPriceBean bean) {
                priceList = bean.getEntity().getTotalList();
                // The adapter is created on the first success and reused if the request succeeds
                // again; bindPriceList then pushes the new list into it.
                if (priceAdapter == null) {
                    priceAdapter = new ServerPriceAdapter(context);
                }
                bindPriceList();
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Must run only after priceAdapter exists. Each call re-sets the list, click listener, layout
     * manager and adapter.
     */
    private void bindPriceList() {
        priceAdapter.setPriceList(priceList);
        priceAdapter.setOnItemClickLitener(new AbsRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                hasSelectedPrice = true;
                // position comes from the adapter, so it indexes the same priceList that was
                // handed to setPriceList.
                selectedPrice = priceList.get(position);
                // Passes the index to the adapter and redraws every row, since the previously
                // selected row also needs rebinding.
                priceAdapter.setSelectedIndex(position);
                priceAdapter.notifyDataSetChanged();
                dropdownLayout.setVisibility(View.GONE);
                // Shows the tier total with the 方 suffix; for example, a total of 50 displays as
                // 50方.
                numberText.setText(selectedPrice.getTotal() + "方");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        priceRecyclerView.setAdapter(priceAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The selector row only opens the dropdown; it closes again when a tier is picked.
        if (R.id.layout_item_dilatation_selector == v.getId()) {
            dropdownLayout.setVisibility(View.VISIBLE);
        } else if (R.id.btn_ok == v.getId()) {
            // Checks run in the order name, phone, company address, company name, tier. The first
            // failure shows its message and returns, so each tap produces at most one toast.
            if (CommonUtils.isBlank(nameEdit.getText().toString())) {
                DialogHelper.showToast(context, context.getResources().getString(R.string.text_name_cannotempty));
                return;
            }
            if (CommonUtils.isBlank(phoneEdit.getText().toString())) {
                DialogHelper.showToast(context, context.getResources().getString(R.string.bind_empty_phonenumber));
                return;
            }
            if (CommonUtils.isBlank(companyAddressEdit.getText())) {
                DialogHelper.showToast(context, context.getResources().getString(R.string.company_address_is_not_empty));
                return;
            }

            if (CommonUtils.isBlank(companyNameEdit.getText().toString())) {
                DialogHelper.showToast(context, context.getResources().getString(R.string.company_name_not_empty));
                return;
            }

            if (!hasSelectedPrice) {
                DialogHelper.showToast(context, context.getResources().getString(R.string.please_select_dilatation_number));
                return;
            }

            // The order combines the form text, the session's channel id and the chosen tier's
            // total and price.
            RequestConfig requestConfig = new RequestConfig("http://api.example/meeting/v1/recordService", context, ApiParams.orderParams(nameEdit.getText().toString(),
                    UserSession.getChannelId(), selectedPrice.getTotal(), selectedPrice.getPrice(), phoneEdit.getText().toString(), companyAddressEdit.getText().toString()
                    , companyNameEdit.getText().toString()),
                    new GsonParser(BaseBean.class), sessionTag);
            NetManager.getInstance().request(requestConfig, new ResponseCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    // success is compared against the string "true". Any other value shows the
                    // server message and leaves the page open for another try.
                    if ("true".equals(bean.getSuccess())) {
                        DialogHelper.showToast(context, "" + bean.getMessage());
                        finish();
                    } else {
                        DialogHelper.showToast(context, "" + bean.getMessage());
                    }
                }
            });
        }
    }
}
