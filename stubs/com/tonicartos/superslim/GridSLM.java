// Stand-in for com.tonicartos.superslim.GridSLM (SuperSLiM, not served): only its layout params.
package com.tonicartos.superslim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSLM {
    private GridSLM() {
    }

    /**
     * RecyclerView layout params carrying an item's section: which section layout it uses, the
     * adapter position of its section's first item, the grid column width and how a header shows.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int HEADER_INLINE = 0x01;
        public static final int HEADER_OVERLAY = 0x02;
        public static final int HEADER_STICKY = 0x04;

        private int headerDisplay = HEADER_INLINE | HEADER_STICKY;
        private int slm = LinearSLM.ID;
        private int firstPosition = RecyclerView.NO_POSITION;
        private int columnWidth = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Params for a view from whatever params it had, keeping its size, margins and section data. */
        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            LayoutParams lp = other instanceof ViewGroup.MarginLayoutParams
                    ? new LayoutParams((ViewGroup.MarginLayoutParams) other) : new LayoutParams(other);
            if (other instanceof LayoutParams) {
                LayoutParams section = (LayoutParams) other;
                lp.headerDisplay = section.headerDisplay;
                lp.slm = section.slm;
                lp.firstPosition = section.firstPosition;
                lp.columnWidth = section.columnWidth;
            }
            return lp;
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & HEADER_OVERLAY) != 0;
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }
    }
}
