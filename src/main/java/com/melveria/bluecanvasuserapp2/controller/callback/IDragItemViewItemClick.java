/*
 * Click callback for the drag screen's list, given the clicked
 * CollectionLocationChangeActivity.ItemAdapter view holder and its position index.
 */
package com.melveria.bluecanvasuserapp2.controller.callback;

import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionLocationChangeActivity;

/**
 * 아이템 클릭 콜백
 * 드래그 액티비티
 */
public interface IDragItemViewItemClick {
    void onClick(CollectionLocationChangeActivity.ItemAdapter.ViewHolder holder, int index);
}
