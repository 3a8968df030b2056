package com.belnenex.nexshoppee.utils;

/**
 * Row tap callback. type is "size" for a size row, otherwise the colour id.
 */
public interface OnItemClick {
    void onItemClick(int position, String type);
}
