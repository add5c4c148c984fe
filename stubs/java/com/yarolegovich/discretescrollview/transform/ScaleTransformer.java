/* Stand-in for the unserved library class com.yarolegovich.discretescrollview.transform.ScaleTransformer: only the members this app calls. */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Shrinks items towards minScale as they move one item-width away from the centre. */
public class ScaleTransformer {

    private float minScale = 0.8f;

    /** position: the item's offset from the centre in item widths (0 = centred). */
    public void transformItem(View item, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
