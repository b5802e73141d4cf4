/*
 * Draws one node of a product-group tree as an atv TreeNode view holder: it inflates
 * layout_profile_node, indents it by depth and paints the label with the group's colour. The id,
 * colour, depth and name are fixed at construction and read back through the getters.
 */
package com.branoza.restaurantgarson;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

/**Multi seviyeli ürün adlarının listelenmesi
 */
public class MyHolder extends TreeNode.BaseNodeViewHolder<String> {
    Long id;
    String renk;
    String ad;
    int seviye;
    public MyHolder(Context context,Long id,String renk,int seviye,String ad) {
        super(context);
        this.id = id;
        this.renk=renk;
        this.seviye=seviye;
        this.ad=ad;
    }

    public Long getId() {
        return id;
    }
    public String getAd() {
        return ad;
    }
    public String getRenk() {
        return renk;
    }

    @Override
    public View createNodeView(TreeNode node, String value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_profile_node, null, false);
        // Level 0 keeps the layout's margins. Deeper levels get a left margin of seviye*10, so
        // level 3 starts 30 pixels in, and these params are set on the whole node view.
        if (seviye!=0){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.grupAdLayout).getLayoutParams();
            params.setMargins(seviye*10,2, 0,0);
            view.setLayoutParams(params);
        }
        final TextView tvValue = view.findViewById(R.id.node_value);
        tvValue.setText(node.getValue().toString());
        // The id goes into the label's tag so code holding the view can read it back.
        tvValue.setTag(id);
        // renk must be a string Color.parseColor accepts, such as #FF0000, and an unparsable one
        // is caught and leaves the default look. White at level 0 stays white with the default
        // text colour, white at deeper levels shows as white text on black, and any other colour
        // gets white text.
        if (renk.trim().length()>0){
            try {
                tvValue.setBackgroundColor(Color.parseColor(renk));
                if (Color.parseColor(renk)==Color.WHITE) {
                    if (seviye>0) {
                        tvValue.setBackgroundColor(Color.BLACK);
                        tvValue.setTextColor(Color.WHITE);
                    }
                }
                else
                    tvValue.setTextColor(Color.WHITE);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return view;
    }
}
