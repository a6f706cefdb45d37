/*
 * Turns a FilterType into a ready GPUImage filter for the camera. createFilterForType either
 * constructs one of the nested subclasses or configures a stock library filter with fixed
 * settings. Each nested subclass sets itself up in its constructor from tone curves, a colour
 * matrix, or a group of filters that ends in a vignette. Short private helpers turn flat lists of
 * numbers into control points, matrices and vignettes, and the STRAIGHT curve is passed for any
 * channel a curve filter leaves unchanged. FilterList keeps a static, ordered list of types, and
 * FilterAdjuster maps a percentage onto one setting of the filter it wraps.
 */
package com.norreren.hdcamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The camera's filter types, the filter built for each, and the adjuster of the filters whose
 * strength can be set.
 */
public class GPUImageFilterTools {

    /**
     * Each call builds a new filter object, so two callers never share one filter's state. The
     * context is read only for LOOKUP_AMATORKA. A null type throws NullPointerException at the
     * switch.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case I_1977: return new I1977Filter();
            case I_AMARO: return new IAmaroFilter();
            case I_BRANNAN: return new IBrannanFilter();
            case I_EARLYBIRD: return new IEarlybirdFilter();
            case I_HEFE: return new IHefeFilter();
            case I_HUDSON: return new IHudsonFilter();
            case I_INKWELL: return new IInkwellFilter();
            case I_LOMO: return new ILomoFilter();
            case I_LORDKELVIN: return new ILordKelvinFilter();
            case I_NASHVILLE: return new INashvilleFilter();
            case I_RISE: return new IRiseFilter();
            case I_SIERRA: return new ISierraFilter();
            case I_SUTRO: return new ISutroFilter();
            case I_TOASTER: return new IToasterFilter();
            case I_VALENCIA: return new IValenciaFilter();
            case I_WALDEN: return new IWaldenFilter();
            case I_XPROII: return new IXproIIFilter();
            case CONTRAST: return new GPUImageContrastFilter(2.0f);
            case BRIGHTNESS: return new GPUImageBrightnessFilter(0.5f);
            case SEPIA: return new GPUImageSepiaToneFilter();
            // Inside a distance of 0.3 from the centre the picture is untouched, and the black
            // deepens until it is full at 0.75.
            case VIGNETTE: return darkCorners(0.3f, 0.75f);
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // An S curve: input 0.25 comes out at 0.15 and 0.75 at 0.85, so shadows darken and
                // highlights brighten while black and white stay at 0 and 1.
                toneCurve.setRgbCompositeControlPoints(points(0, 0, 0.25f, 0.15f, 0.75f, 0.85f, 1, 1));
                return toneCurve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The lookup image is decoded from resources again on every call, so each rebuild
                // of this filter pays for a new decode.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            case SOBEL_EDGE_DETECTION: return new GPUImageSobelEdgeDetectionFilter();
            case SHARPEN: return new GPUImageSharpenFilter(2.0f);
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case FILTER_GROUP:
                // The group runs its filters in list order: contrast is raised by 1.5 first, then
                // the picture turns grey, then it is sharpened.
                return new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(new GPUImageContrastFilter(1.5f), new GPUImageGrayscaleFilter(), new GPUImageSharpenFilter(1.0f)));
            case POSTERIZE: return new GPUImagePosterizeFilter(6);
            case INVERT: return new GPUImageColorInvertFilter();
            case HUE: return new GPUImageHueFilter(180.0f);
            case MONOCHROME: return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case EMBOSS: return new GPUImageEmbossFilter();
            // Shadows 0 and highlights 1 leave the picture as it is; FilterAdjuster later moves
            // only the shadows value.
            case HIGHLIGHT_SHADOW: return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
            default:
                // Every constant of FilterType has a case above, so this branch is reached only by
                // a constant added later without one.
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /** Control points in 0..1 from x, y pairs. */
    private static PointF[] points(float... xy) {
        // Values are read in pairs, so an odd count drops the last value: five numbers give two
        // points, and points(0, 0, 1, 1) gives (0,0) and (1,1).
        PointF[] points = new PointF[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
        }
        return points;
    }

    /** A 4x4 colour matrix whose rows give red, green, blue and alpha out of r, g, b, a in. */
    private static float[] matrix(float... rgb) {
        // Needs at least nine values, read three per colour row. The fourth entry of each row is 0
        // and the last row is 0, 0, 0, 1, so alpha passes through unchanged and never feeds a
        // colour.
        return new float[]{rgb[0], rgb[1], rgb[2], 0, rgb[3], rgb[4], rgb[5], 0, rgb[6], rgb[7], rgb[8], 0, 0, 0, 0, 1};
    }

    /**
     * Sets the composite curve and the three channel curves on the given filter and returns that
     * same filter. A subclass can pass itself from its constructor, and a group can pass a new
     * filter and use the result inline in its list.
     */
    private static GPUImageToneCurveFilter curves(PointF[] rgb, PointF[] red, PointF[] green, PointF[] blue, GPUImageToneCurveFilter filter) {
        filter.setRgbCompositeControlPoints(rgb);
        filter.setRedControlPoints(red);
        filter.setGreenControlPoints(green);
        filter.setBlueControlPoints(blue);
        return filter;
    }

    /** A black vignette around the centre, fading in from start to end. */
    private static GPUImageVignetteFilter darkCorners(float start, float end) {
        // Both distances are measured from the centre in the picture's 0..1 coordinates, where an
        // edge midpoint lies 0.5 away and a corner about 0.71.
        return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0, 0, 0}, start, end);
    }

    /**
     * Built once when the class is initialised, this curve is passed to several filters for the
     * channels they leave as they are.
     */
    private static final PointF[] STRAIGHT = points(0, 0, 1, 1);

    // Lifted, pinkish shadows.
    public static class I1977Filter extends GPUImageToneCurveFilter {
        public I1977Filter() {
            // Black comes out at 0.08 on the composite curve, red starts at 0.15 and blue at 0.1.
            // Blue tops out at 0.9 instead of 1, and green keeps the straight curve.
            curves(points(0, 0.08f, 0.5f, 0.55f, 1, 1), points(0, 0.15f, 1, 1), STRAIGHT, points(0, 0.1f, 1, 0.9f), this);
        }
    }

    // Brighter and warmer.
    public static class IAmaroFilter extends GPUImageColorMatrixFilter {
        public IAmaroFilter() {
            // By the rows, a mid-grey of 0.5 comes out as red 0.6, green 0.55 and blue 0.475.
            super(1.0f, matrix(1.15f, 0.05f, 0, 0, 1.1f, 0, 0, 0, 0.95f));
        }
    }

    // Hard contrast with yellow highlights.
    public static class IBrannanFilter extends GPUImageToneCurveFilter {
        public IBrannanFilter() {
            // Green and blue end at 0.95 and 0.8 rather than 1, so white loses blue most. The
            // composite S curve sends 0.3 to 0.2 and 0.7 to 0.85.
            curves(points(0, 0, 0.3f, 0.2f, 0.7f, 0.85f, 1, 1), STRAIGHT, points(0, 0, 1, 0.95f), points(0, 0, 1, 0.8f), this);
        }
    }

    // Warm, faded brown.
    public static class IEarlybirdFilter extends GPUImageColorMatrixFilter {
        public IEarlybirdFilter() {
            // A white pixel comes out at red 1.15, green 1.05 and blue 0.9, because the rows sum
            // to those values.
            super(1.0f, matrix(0.55f, 0.45f, 0.15f, 0.35f, 0.6f, 0.1f, 0.25f, 0.4f, 0.25f));
        }
    }

    // Rich contrast with dark corners.
    public static class IHefeFilter extends GPUImageFilterGroup {
        public IHefeFilter() {
            // Contrast runs before the vignette. With an end of 0.9, which is beyond the corner
            // distance of about 0.71, even the corners stay short of full black.
            super(Arrays.<GPUImageFilter>asList(new GPUImageContrastFilter(1.4f),
                    darkCorners(0.4f, 0.9f)));
        }
    }

    // Cool blue.
    public static class IHudsonFilter extends GPUImageColorMatrixFilter {
        public IHudsonFilter() {
            // A mid-grey of 0.5 gives red 0.45, green 0.525 and blue 0.65.
            super(1.0f, matrix(0.9f, 0, 0, 0, 1.0f, 0.05f, 0, 0.1f, 1.2f));
        }
    }

    // Black and white.
    public static class IInkwellFilter extends GPUImageColorMatrixFilter {
        public IInkwellFilter() {
            // Every row holds the same weights, and they add up to exactly 1, so all three outputs
            // are equal and white stays at 1.
            super(1.0f, matrix(0.3f, 0.59f, 0.11f, 0.3f, 0.59f, 0.11f, 0.3f, 0.59f, 0.11f));
        }
    }

    // Saturated curves and a strong vignette.
    public static class ILomoFilter extends GPUImageFilterGroup {
        public ILomoFilter() {
            // The S curve acts on the composite only; each channel gets STRAIGHT. The vignette
            // ends at 0.7, just under the corner distance, so the corners reach full black.
            super(Arrays.<GPUImageFilter>asList(
                    curves(points(0, 0, 0.25f, 0.18f, 0.75f, 0.85f, 1, 1), STRAIGHT, STRAIGHT, STRAIGHT, new GPUImageToneCurveFilter()),
                    darkCorners(0.25f, 0.7f)));
        }
    }

    // Strong orange cast.
    public static class ILordKelvinFilter extends GPUImageToneCurveFilter {
        public ILordKelvinFilter() {
            // The composite is straight and the channels do the work. Red lifts black to 0.2 and
            // 0.5 to 0.75, while blue runs only from 0.1 to 0.55.
            curves(STRAIGHT, points(0, 0.2f, 0.5f, 0.75f, 1, 1), points(0, 0.05f, 0.5f, 0.55f, 1, 0.9f), points(0, 0.1f, 1, 0.55f), this);
        }
    }

    // Pink and cream.
    public static class INashvilleFilter extends GPUImageColorMatrixFilter {
        public INashvilleFilter() {
            super(1.0f, matrix(1.1f, 0.05f, 0, 0.05f, 0.95f, 0.05f, 0, 0.1f, 0.8f));
        }
    }

    // Soft, glowing midtones.
    public static class IRiseFilter extends GPUImageToneCurveFilter {
        public IRiseFilter() {
            curves(points(0, 0.1f, 0.5f, 0.62f, 1, 1), points(0, 0.05f, 1, 1), STRAIGHT, points(0, 0, 1, 0.9f), this);
        }
    }

    // Faded and soft.
    public static class ISierraFilter extends GPUImageColorMatrixFilter {
        public ISierraFilter() {
            // White comes out at 1, 1 and 0.95. Each channel borrows from the other two, which
            // draws colours toward grey.
            super(1.0f, matrix(0.8f, 0.15f, 0.05f, 0.1f, 0.8f, 0.1f, 0.05f, 0.15f, 0.75f));
        }
    }

    // Purple-brown tint with dark corners.
    public static class ISutroFilter extends GPUImageFilterGroup {
        public ISutroFilter() {
            // Intensity 0.6 mixes the tinted monochrome and the original 60 to 40 before the
            // corners darken.
            super(Arrays.<GPUImageFilter>asList(new GPUImageMonochromeFilter(0.6f, new float[]{0.55f, 0.4f, 0.5f, 1.0f}),
                    darkCorners(0.3f, 0.8f)));
        }
    }

    // Burnt orange with a bright centre.
    public static class IToasterFilter extends GPUImageFilterGroup {
        public IToasterFilter() {
            // The matrix sends white to red 1.3, green 0.95 and blue 0.7. The vignette then fades
            // toward a dark orange of 0.5, 0.2, 0.1 instead of black, between 0.35 and 0.85.
            super(Arrays.<GPUImageFilter>asList(new GPUImageColorMatrixFilter(1.0f, matrix(1.2f, 0.1f, 0, 0.05f, 0.9f, 0, 0, 0, 0.7f)),
                    new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.5f, 0.2f, 0.1f}, 0.35f, 0.85f)));
        }
    }

    // Faded and warm.
    public static class IValenciaFilter extends GPUImageColorMatrixFilter {
        public IValenciaFilter() {
            super(1.0f, matrix(1.05f, 0.1f, 0, 0.05f, 0.9f, 0.05f, 0.05f, 0.1f, 0.85f));
        }
    }

    // Washed-out yellow.
    public static class IWaldenFilter extends GPUImageColorMatrixFilter {
        public IWaldenFilter() {
            // White comes out at 1.1, 1.1 and 0.75: red and green rise alike while blue falls.
            super(1.0f, matrix(1.0f, 0.1f, 0, 0.05f, 1.0f, 0.05f, 0, 0, 0.75f));
        }
    }

    // Cross-processed curves with dark corners.
    public static class IXproIIFilter extends GPUImageFilterGroup {
        public IXproIIFilter() {
            // Blue is lifted at black to 0.15 and cut at white to 0.85, against S curves on red
            // and green.
            super(Arrays.<GPUImageFilter>asList(
                    curves(STRAIGHT, points(0, 0, 0.3f, 0.2f, 0.7f, 0.85f, 1, 1), points(0, 0, 0.3f, 0.25f, 0.7f, 0.8f, 1, 1), points(0, 0.15f, 1, 0.85f), new GPUImageToneCurveFilter()),
                    darkCorners(0.3f, 0.75f)));
        }
    }

    public enum FilterType {
        /**
         * Each constant needs a case in createFilterForType; a constant without one makes that
         * method throw.
         */
        I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE,
        I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII, CONTRAST, BRIGHTNESS, SEPIA,
        VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, SOBEL_EDGE_DETECTION, SHARPEN, GRAYSCALE, FILTER_GROUP,
        POSTERIZE, INVERT, HUE, MONOCHROME, EMBOSS, HIGHLIGHT_SHADOW
    }

    /**
     * The filters in the order they are added; the camera's buttons read {@link #filters} by
     * position. A new list starts the order again.
     */
    public static class FilterList {
        /**
         * Static, so every FilterList instance and any code reading FilterList.filters share one
         * list.
         */
        public static List<FilterType> filters = new ArrayList<>();

        public FilterList() {
            filters.clear();
        }

        public void addFilter(final String name, final FilterType filter) {
            // Types are appended in call order with no check for duplicates, so a type added twice
            // holds two positions.
            filters.add(filter);
        }
    }

    /** Sets the strength of an emboss or highlight-shadow filter; other filters stay as they are. */
    public static class FilterAdjuster {
        /**
         * May be any filter; only the two types tested in adjust react to it.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(final GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(final int percentage) {
            // Percentages are not clamped: 150 on an emboss filter gives intensity 6.0.
            if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0.0f, 4.0f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0.0f, 1.0f));
            }
        }

        private float range(final int percentage, final float start, final float end) {
            // A linear map from 0..100 onto start..end. For example, 50 with 0 and 4 gives 4 × 50
            // / 100 + 0 = 2.0.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
