/*
 * Click callback for CollectionUploadActivity's RecyclerAdapter; besides the clicked holder and
 * its index it receives the whole list of view holders.
 */
package com.melveria.bluecanvasuserapp2.controller.callback;

import com.melveria.bluecanvasuserapp2.view.activity.collection.CollectionUploadActivity;

import java.util.ArrayList;

/**
 * 아이템 클릭 콜백
 */
public interface IRecyclerViewItemClick {
    void onClick(ArrayList<CollectionUploadActivity.RecyclerAdapter.ViewHolder> items,
            CollectionUploadActivity.RecyclerAdapter.ViewHolder holder, int index);
}
