/*
 * Binds each PayCmentBean to a row of the item_pay layout through the generic base adapter, which
 * holds the list and supplies a ViewHolder. bindView sets the row icon from the bean and turns a
 * fixed set of name codes into display labels.
 */
package com.lantetia.tirisfirebasesdk.module.pay.adapter;

import com.lantetia.tirisfirebasesdk.R;
import com.lantetia.tirisfirebasesdk.module.pay.bean.PayCmentBean;

import java.util.ArrayList;

public class PayCmentAdapter extends PayCmentBaseAdapter<PayCmentBean> {

    public PayCmentAdapter(ArrayList<PayCmentBean> list) {
        // The layout passed up must contain the icon and name views that bindView fills.
        super(list, R.layout.item_pay);

    }

    @Override
    public void bindView(ViewHolder holder, PayCmentBean data) {
        holder.setImageResource(R.id.icon, data.ico);
        // Only these four codes set a label, so any other name leaves the text unset; a null name
        // throws NullPointerException, because a switch on a String calls hashCode.
        switch (data.name) {
            case "PERMATA_BANK":
                holder.setText(R.id.name, "PERMATA bank");
                break;
            case "CIMB_BANK":
                holder.setText(R.id.name, "CIMB bank");
                break;
            case "MASTER_CARD":
                holder.setText(R.id.name, "MASTER Card");
                break;
            case "GOOGLE_PLAY":
                holder.setText(R.id.name, "GOOGLE PLAY");
                break;
        }

    }

}
