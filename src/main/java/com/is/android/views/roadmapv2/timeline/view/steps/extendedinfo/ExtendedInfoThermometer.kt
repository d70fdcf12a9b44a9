package com.`is`.android.views.roadmapv2.timeline.view.steps.extendedinfo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

import com.`is`.android.R
import com.`is`.android.domain.trip.results.pathinfo.cyclability.SectionInfo

/**
 * Seek bar whose track is drawn as coloured sections, one per section info, laid side by side by
 * percentage.
 */
class ExtendedInfoThermometer : AppCompatSeekBar {

    private lateinit var sectionInfos: List<SectionInfo>
    private lateinit var sectionPaints: MutableList<Paint>
    private lateinit var sectionRects: MutableList<Rect>
    private var padding = 0

    constructor(context: Context): super(context) {
        initData(mutableListOf())
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initData(mutableListOf())
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initData(mutableListOf())
    }


    /**
     * Rebuilds paints and rects so both lists always match sectionInfos by index, which onDraw
     * relies on. An empty list makes onDraw draw nothing, not even the seek bar itself.
     */
    fun initData(sectionInfos: List<SectionInfo>) {
        padding = resources.getDimensionPixelSize(R.dimen.cyclability_thermo_padding)
        this.sectionInfos = sectionInfos
        sectionPaints = mutableListOf()
        sectionRects = mutableListOf()

        for (sectionInfo in sectionInfos) {
            val paint = Paint()
            // prefix the color with "#" when it is missing
            var color = sectionInfo.color
            // Color.parseColor throws on a string it cannot read, so a malformed section color
            // fails here.
            if (!color.startsWith("#")) { color = "#$color" }
            paint.color = Color.parseColor(color)
            sectionPaints.add(paint)

            sectionRects.add(Rect())
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (sectionInfos.isNotEmpty()) {
            // Right edge of the usable track, used both as the scale for percentages and as the
            // end of the last section.
            val maxPercent = width - padding
            var nextStart = padding
            val nextTop = padding
            val nextBottom = height - padding

            for (i in sectionInfos.indices) {
                // Integer math: with maxPercent 200 and padding 10, a 33 percent section starts at
                // 10 and ends at 10 + 66 = 76.
                var nextEnd = nextStart + (sectionInfos[i].percentage * maxPercent / 100)
                // Ensure last rect end is at the view max width (if not rounding errors could occur)
                if (i == sectionInfos.size - 1 && nextEnd != maxPercent)
                    nextEnd = maxPercent

                // Each section starts where the previous one ended, so there are no gaps between
                // sections.
                sectionRects[i].set(nextStart, nextTop, nextEnd, nextBottom)
                if (i == 0) {
                    // Only the first section gets rounded left corners and only the last gets
                    // rounded right ones; a single section takes the first branch and keeps square
                    // right corners.
                    drawPartialRoundedRect(sectionRects[i], 5, 5, 0, 0, canvas, sectionPaints[i])
                }
                else if (i == sectionInfos.size - 1) {
                    drawPartialRoundedRect(sectionRects[i], 0, 0, 5, 5, canvas, sectionPaints[i])
                }
                else {
                    drawPartialRoundedRect(sectionRects[i], 0, 0, 0, 0, canvas, sectionPaints[i])
                }

                nextStart = nextEnd
            }

            // The seek bar is drawn after the sections so its thumb stays on top.
            super.onDraw(canvas)
        }
    }

    /**
     * Builds the outline clockwise from the top-left, joining straight edges with quarter arcs
     * inside each corner's bounding square, whose side is twice the radius.
     */
    private fun drawPartialRoundedRect(
        drawingRect: Rect,
        topLeftRadius: Int = 0,
        bottomLeftRadius: Int = 0,
        topRightRadius: Int = 0,
        bottomRightRadius: Int = 0,
        canvas: Canvas,
        paint: Paint) {

        val path = Path()
        val topLeft = RectF()
        val topRight = RectF()
        val bottomLeft = RectF()
        val bottomRight = RectF()

        topRight.set(
            (drawingRect.right - (topRightRadius * 2)).toFloat(),
            drawingRect.top.toFloat(),
            drawingRect.right.toFloat(),
            (drawingRect.top + (topRightRadius * 2)).toFloat())

        bottomRight.set(
            (drawingRect.right - (bottomRightRadius * 2)).toFloat(),
            (drawingRect.bottom - (bottomRightRadius * 2)).toFloat(),
            drawingRect.right.toFloat(),
            drawingRect.bottom.toFloat())

        bottomLeft.set(
            drawingRect.left.toFloat(),
            (drawingRect.bottom - (bottomLeftRadius * 2)).toFloat(),
            (drawingRect.left + (bottomLeftRadius * 2)).toFloat(),
            drawingRect.bottom.toFloat())

        // The top-left square is sized from bottomLeftRadius; the callers always pass equal left
        // radii, so the corner stays round.
        topLeft.set(
            drawingRect.left.toFloat(),
            drawingRect.top.toFloat(),
            (drawingRect.left + (bottomLeftRadius * 2)).toFloat(),
            (drawingRect.top + (bottomLeftRadius * 2)).toFloat())

        path.reset()
        // start from the top left corner
        path.moveTo((drawingRect.left + topLeftRadius).toFloat(), drawingRect.top.toFloat())
        //draw a line from the start point to the end of topRigth corner
        path.lineTo((drawingRect.right - topRightRadius).toFloat(), drawingRect.top.toFloat())
        // draw an arc from the end of topRight corner to the top of right corner
        path.arcTo(topRight, -90f, 90f)
        //draw line from top to bottom of right corner
        path.lineTo(drawingRect.right.toFloat(), (drawingRect.bottom - bottomRightRadius).toFloat())
        //draw an arc from right bottom of bottom corner to bottom of bottom corner
        path.arcTo(bottomRight, 0f, 90f)
        //draw line from right to left of botton side
        path.lineTo((drawingRect.left - bottomLeftRadius).toFloat(), drawingRect.bottom.toFloat())
        //draw an arc from right end of bottomLeft to up of bottomLeft
        path.arcTo(bottomLeft, 90f, 90f)
        // draw the line from bottom to top of left corner
        path.lineTo(drawingRect.left.toFloat(), (drawingRect.top + topLeftRadius).toFloat())
        // dwar an arc from top of left corner to the start of the top corner.
        path.arcTo(topLeft, 180f, 90f)
        path.close()

        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)
    }
}
