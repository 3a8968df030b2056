/*
 * Backs an ExpandableListView with a two-level menu. Each MainMenu is a group row showing its menu
 * name, and its SubMenu list supplies child rows showing each sub name. Both row kinds inflate
 * their layout only when no view is offered for reuse. They then look up their text and container
 * views and apply the shared icon typeface on every bind. Ids are simply the group and child
 * positions.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.MainMenu;
import com.belnenex.nexshoppee.model.SubMenu;
import com.belnenex.nexshoppee.utils.FontManager;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<MainMenu> groups;
    /**
     * Supplied by the caller and applied to the container of every group and child row.
     */
    Typeface iconFont;

    public ExpandableListAdapter(Context context, List<MainMenu> groups, Typeface iconFont) {
        this.context = context;
        this.groups = groups;
        this.iconFont = iconFont;
    }
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MainMenu group = (MainMenu) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.list_item_group, null);
        }
        // Views are found again on each bind, since no holder caches them.
        TextView textView = convertView.findViewById(R.id.txtGroup);
        View container = convertView.findViewById(R.id.container);
        FontManager.markAsIconContainer(container, iconFont);
        textView.setText(group.getMenuName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose sub-menu list is null reports zero children, so the list asks for none of
        // its child rows.
        List<SubMenu> subMenu = groups.get(groupPosition).getSubMenu();
        if (subMenu != null) {
            return subMenu.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Relies on the group's sub-menu list being non-null, which holds for any child position
        // allowed by getChildrenCount.
        return groups.get(groupPosition).getSubMenu().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they keep pointing at the same entries only while the groups list
        // and each sub-menu keep their order.
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SubMenu child = (SubMenu) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.list_item_child, null);
        }
        TextView textView = convertView.findViewById(R.id.txtChild);
        View container = convertView.findViewById(R.id.container);
        FontManager.markAsIconContainer(container, iconFont);
        textView.setText(child.getSubName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
