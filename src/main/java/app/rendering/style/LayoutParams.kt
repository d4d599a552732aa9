/*
 * Describes where and how a view is placed: offsets, opacity, anchors to other targets by side,
 * corner radii, spacing and elevation, all stored as dp floats. Callers build it through
 * LayoutParams.Builder or through the constructor's named defaults, then ask for pixel values with
 * a Context. Only left, top, spacing, elevation and the four corner radii have pixel getters.
 * Opacity, bottom and the four TargetSide anchors are read as stored.
 */
package app.rendering.style

import android.content.Context
import io.bidmachine.util.dpToPx

class LayoutParams(
        private val left: Float = 0f,
        private val top: Float = 0f,
        val opacity: Float = 0f,
        val bottom: Float = 0f,
        val topSide: TargetSide? = null,
        val leftSide: TargetSide? = null,
        val bottomSide: TargetSide? = null,
        val rightSide: TargetSide? = null,
        private val cornerRadiusTop: Float = 0f,
        private val cornerRadiusBottom: Float = 0f,
        private val cornerRadiusStart: Float = 0f,
        private val cornerRadiusEnd: Float = 0f,
        private val spacing: Float = 0f,
        private val elevation: Float = 0f
) {

    /**
     * Each getter converts its dp value through dpToPx with the given Context on every call and
     * caches nothing. For example, after setLeft(8f) this getter calls dpToPx(context, 8f).
     */
    fun getLeftPx(context: Context): Int = dpToPx(context, left)

    fun getTopPx(context: Context): Int = dpToPx(context, top)

    fun getSpacingPx(context: Context): Int = dpToPx(context, spacing)

    fun getElevationPx(context: Context): Int = dpToPx(context, elevation)

    /**
     * Corner radii are set per edge (top, bottom, start and end) rather than per corner, and each
     * one is converted separately.
     */
    fun getCornerRadiusTopPx(context: Context): Int = dpToPx(context, cornerRadiusTop)

    fun getCornerRadiusBottomPx(context: Context): Int = dpToPx(context, cornerRadiusBottom)

    fun getCornerRadiusStartPx(context: Context): Int = dpToPx(context, cornerRadiusStart)

    fun getCornerRadiusEndPx(context: Context): Int = dpToPx(context, cornerRadiusEnd)

    /**
     * The builder's fields start at the same values as the constructor defaults, so leaving a
     * setter uncalled gives the same result as omitting that argument.
     */
    class Builder {
        private var left: Float = 0f
        private var top: Float = 0f
        // Opacity defaults to 0f here, just as in the constructor, so setOpacity must be called to
        // get any other value.
        private var opacity: Float = 0f
        private var bottom: Float = 0f
        // Anchors stay null unless set, and a null TargetSide passes through build unchanged.
        private var topSide: TargetSide? = null
        private var leftSide: TargetSide? = null
        private var bottomSide: TargetSide? = null
        private var rightSide: TargetSide? = null
        private var cornerRadiusTop: Float = 0f
        private var cornerRadiusBottom: Float = 0f
        private var cornerRadiusStart: Float = 0f
        private var cornerRadiusEnd: Float = 0f
        private var spacing: Float = 0f
        private var elevation: Float = 0f

        fun setLeft(left: Float) = apply {
            this.left = left
        }

        fun setTop(top: Float) = apply {
            this.top = top
        }

        fun setOpacity(opacity: Float) = apply {
            this.opacity = opacity
        }

        fun setBottom(bottom: Float) = apply {
            this.bottom = bottom
        }

        fun setTopSide(topSide: TargetSide?) = apply {
            this.topSide = topSide
        }

        fun setLeftSide(leftSide: TargetSide?) = apply {
            this.leftSide = leftSide
        }

        fun setBottomSide(bottomSide: TargetSide?) = apply {
            this.bottomSide = bottomSide
        }

        fun setRightSide(rightSide: TargetSide?) = apply {
            this.rightSide = rightSide
        }

        fun setCornerRadiusTop(cornerRadiusTop: Float) = apply {
            this.cornerRadiusTop = cornerRadiusTop
        }

        fun setCornerRadiusBottom(cornerRadiusBottom: Float) = apply {
            this.cornerRadiusBottom = cornerRadiusBottom
        }

        fun setCornerRadiusStart(cornerRadiusStart: Float) = apply {
            this.cornerRadiusStart = cornerRadiusStart
        }

        fun setCornerRadiusEnd(cornerRadiusEnd: Float) = apply {
            this.cornerRadiusEnd = cornerRadiusEnd
        }

        fun setSpacing(spacing: Float) = apply {
            this.spacing = spacing
        }

        fun setElevation(elevation: Float) = apply {
            this.elevation = elevation
        }

        // Each build call makes a new LayoutParams from the current values, so the builder can be
        // changed and reused afterwards without affecting earlier results.
        fun build(): LayoutParams {
            return LayoutParams(
                    left = left,
                    top = top,
                    opacity = opacity,
                    bottom = bottom,
                    topSide = topSide,
                    leftSide = leftSide,
                    bottomSide = bottomSide,
                    rightSide = rightSide,
                    cornerRadiusTop = cornerRadiusTop,
                    cornerRadiusBottom = cornerRadiusBottom,
                    cornerRadiusStart = cornerRadiusStart,
                    cornerRadiusEnd = cornerRadiusEnd,
                    spacing = spacing,
                    elevation = elevation
            )
        }
    }
}
