/*
 * Supplies the row view for each node of a tree view: createNodeView inflates layout_profile_node
 * and writes the node's value, through toString, into its node_value text.
 */
package com.branoza.restaurantgarson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

public class KategoriAdapter extends TreeNode.BaseNodeViewHolder {
    private String value;
    private TreeNode node;
    public KategoriAdapter(Context context) {
        super(context);
    }


    @Override
    public ViewGroup getNodeItemsView() {
        return super.getNodeItemsView();
    }

    @Override
    public View createNodeView(TreeNode node, Object value) {
        this.node = node;

        final LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent and not attached, so the returned view is placed by the tree
        // code that called createNodeView.
        final View view = inflater.inflate(R.layout.layout_profile_node, null, false);
        TextView tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.toString());

        return view;
    }
}
