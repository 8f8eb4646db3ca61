/*
 * Connects a single GPUImage filter to a 0–100 progress value. The constructor picks one inner
 * ValueSetter subclass from the filter's runtime type and points its target at the filter.
 * setProgress(int) then forwards each value to that setter, which turns progress into one or two
 * filter parameters through interpolate's linear map. A filter whose type matches no branch gets
 * no setter, so progress changes on it do nothing.
 */
package common;

import android.opengl.Matrix;

public final class FilterBinder {
    /**
     * Null when the filter's type matched none of the constructor's branches.
     */
    public final ValueSetter<? extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> valueSetter;

    /**
     * Sphere refraction radius from 0 to 1; p = 40 gives 0.4.
     */
    public final class AlphaBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter> {
        public AlphaBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter) target;
            f.setRadius(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * Monochrome intensity from 0 to 1.
     */
    public final class BrightnessBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter> {
        public BrightnessBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter) target;
            f.setIntensity(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * Base of all setters. The FilterBinder constructor sets target once, and each subclass casts
     * it back to its own filter type in setProgress.
     */
    public abstract class ValueSetter<T extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> {
        public T target;

        public abstract void setProgress(int p);

        // Maps a 0..100 progress value linearly onto [start, end].
        public static float interpolate(float start, float end, int progress) {
            // Progress is not clamped, so 150 on [0, 2] gives 3, past the end. Example: start -4,
            // end 4, progress 25 gives 8 × 0.25 - 4 = -2.
            return (end - start) * progress / 100f + start;
        }
    }

    /**
     * Emboss intensity from 0 to 4; p = 25 gives 1.
     */
    public final class ColorMatrixBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter> {
        public ColorMatrixBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter) target;
            f.setIntensity(ValueSetter.interpolate(0f, 4f, p));
        }
    }

    public final class EdgeBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter> {

        public EdgeBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter) target;
            final float uiThickness = ValueSetter.interpolate(0f, 0.06f, p);
            // Never thinner than one pixel of the output width.
            final float baseline = f.getOutputWidth() != 0 ? (1f / f.getOutputWidth()) : (1f / 2048f);
            // Example at an output width of 1000: the baseline is 0.001, so p = 1 (spacing 0.0006)
            // is raised to 0.001, while p = 50 gives 0.03 unchanged.
            f.setCrossHatchSpacing((uiThickness < baseline) ? baseline : uiThickness);
            // Line width scales on its own, from 0 to 0.006, with no one-pixel floor.
            f.setLineWidth(ValueSetter.interpolate(0f, 0.006f, p));
        }
    }

    /**
     * Vignette start from 0 to 1.
     */
    public final class ExposureBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter> {
        public ExposureBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter) target;
            f.setVignetteStart(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * Gamma from 0 to 3; p = 0 gives gamma 0 and p = 33 gives 0.99.
     */
    public final class ExposureRangeBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter> {
        public ExposureRangeBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter) target;
            f.setGamma(ValueSetter.interpolate(0f, 3f, p));
        }
    }

    /**
     * Changes only the red channel, from 0 to 1; green and blue keep whatever the filter already
     * holds.
     */
    public final class GammaBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter> {
        public GammaBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter) target;
            f.setRed(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * Exposure from 0 to 5, so progress only raises it; p = 20 gives 1.
     */
    public final class GaussianBlurBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter> {
        public GaussianBlurBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter) target;
            f.setExposure(ValueSetter.interpolate(0f, 5f, p));
        }
    }

    /**
     * Line size on the group's sampling filter, from 0 to 5; p = 20 gives 1. A group without a 3x3
     * sampling filter at that index fails the cast.
     */
    public final class GroupedFilterBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter> {
        public GroupedFilterBinder() {
        }

        @Override
        public final void setProgress(int p) {
            // Index 1 of the group is its 3x3 sampling filter.
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter) target;
            ((jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter) f.getFilters().get(1)).setLineSize(ValueSetter.interpolate(0f, 5f, p));
        }
    }

    /**
     * Sepia intensity from 0 to 2; p = 50 gives 1.
     */
    public final class HighlightShadowBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter> {
        public HighlightShadowBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter) target;
            f.setIntensity(ValueSetter.interpolate(0f, 2f, p));
        }
    }

    /**
     * Dissolve mix from 0 to 1; p = 50 gives a mix of 0.5.
     */
    public final class HueBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter> {
        public HueBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter) target;
            f.setMix(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    public final class HueRotationBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter> {

        public HueRotationBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter) target;
            // Degrees; the filter turns them into radians. p = 50 gives 180.
            f.setHue(ValueSetter.interpolate(0f, 360f, p));
        }
    }

    /**
     * Pixel size runs from 1 rather than 0, so the lowest progress still leaves a size of one; p =
     * 50 gives 50.5.
     */
    public final class KuwaharaBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter> {
        public KuwaharaBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter) target;
            f.setPixel(ValueSetter.interpolate(1f, 100f, p));
        }
    }

    /**
     * Opacity from 0 to 1.
     */
    public final class OpacityBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter> {
        public OpacityBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter) target;
            f.setOpacity(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * Gaussian blur size from 0 to 1; p = 25 gives 0.25.
     */
    public final class PixelationBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter> {
        public PixelationBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter) target;
            // The blur size reaches the GL thread as a task.
            f.setBlurSize(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * Only the middle argument of setMin follows progress; the first stays 0 and the last 1, so p
     * = 30 passes (0, 0.3, 1).
     */
    public final class SaturationBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter> {
        public SaturationBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter) target;
            f.setMin(0f, ValueSetter.interpolate(0f, 1f, p), 1f);
        }
    }

    /**
     * Sharpness from -4 to 4, centred so that p = 50 gives 0.
     */
    public final class SaturationRangeBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter> {
        public SaturationRangeBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter) target;
            f.setSharpness(ValueSetter.interpolate(-4f, 4f, p));
        }
    }

    /**
     * Swirl angle from 0 to 2.
     */
    public final class ScaleBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter> {
        public ScaleBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter) target;
            f.setAngle(ValueSetter.interpolate(0f, 2f, p));
        }
    }

    /**
     * Distance normalization factor from 0 to 15; p = 20 gives 3.
     */
    public final class SharpnessBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter> {
        public SharpnessBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter) target;
            f.setDistanceNormalizationFactor(ValueSetter.interpolate(0f, 15f, p));
        }
    }

    /**
     * Saturation from 0 to 2; p = 50 gives 1.
     */
    public final class SmoothBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter> {
        public SmoothBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter) target;
            f.setSaturation(ValueSetter.interpolate(0f, 2f, p));
        }
    }

    /**
     * Temperature from 2000 to 8000; p = 50 gives 5000.
     */
    public final class TemperatureBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter> {
        public TemperatureBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter) target;
            f.setTemperature(ValueSetter.interpolate(2000f, 8000f, p));
        }
    }

    /**
     * Line size from 0 to 5 for a 3x3 sampling filter that no earlier branch in the constructor
     * caught.
     */
    public final class ThresholdBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter> {
        public ThresholdBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter) target;
            f.setLineSize(ValueSetter.interpolate(0f, 5f, p));
        }
    }

    /**
     * Distance and slope get the same value, from -0.3 to 0.3. f1 and f2 are the same object, so p
     * = 50 sets both to 0.
     */
    public final class TranslationBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter> {
        public TranslationBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter f1 = (jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter) target;
            f1.setDistance(ValueSetter.interpolate(-0.3f, 0.3f, p));

            final jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter f2 = (jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter) target;
            f2.setSlope(ValueSetter.interpolate(-0.3f, 0.3f, p));
        }
    }

    /**
     * Glass sphere radius from 0 to 1.
     */
    public final class VignetteBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter> {
        public VignetteBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter) target;
            f.setRadius(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * Contrast from 0 to 2; p = 50 gives 1.
     */
    public final class WeakPixelBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter> {
        public WeakPixelBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter) target;
            f.setContrast(ValueSetter.interpolate(0f, 2f, p));
        }
    }

    /**
     * Branches are tried top to bottom and the first instanceof match wins, so a filter subclass
     * must be tested before its parent. In GPUImage, GPUImageEmbossFilter is itself a 3x3 texture
     * sampling filter, so its branch has to stay above the GPUImage3x3TextureSamplingFilter one.
     */
    public FilterBinder(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
        // Pick the adjuster matching the filter's type; other filters get none.
        ValueSetter binder;
        if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter) {
            binder = new SaturationRangeBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter) {
            binder = new HighlightShadowBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter) {
            binder = new WeakPixelBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter) {
            binder = new ExposureRangeBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter) {
            binder = new SepiaBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter) {
            binder = new GroupedFilterBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter) {
            binder = new ColorMatrixBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter) {
            binder = new ThresholdBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter) {
            binder = new HueRotationBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter) {
            binder = new ToneCurveBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter) {
            binder = new KuwaharaBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter) {
            binder = new SmoothBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter) {
            binder = new GaussianBlurBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter) {
            binder = new ContrastBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter) {
            binder = new BrightnessBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter) {
            binder = new OpacityBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter) {
            binder = new GammaBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter) {
            binder = new TemperatureBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter) {
            binder = new ExposureBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter) {
            binder = new HueBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter) {
            binder = new PixelationBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter) {
            binder = new EdgeBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter) {
            binder = new DistortionBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter) {
            binder = new VignetteBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter) {
            binder = new TranslationBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter) {
            binder = new AlphaBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter) {
            binder = new ScaleBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter) {
            binder = new ColorVectorBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter) {
            binder = new SaturationBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter) {
            binder = new SharpnessBinder();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter) {
            binder = new RotationFilterBinder();
        } else {
            binder = null;
        }
        if (binder != null) {
            // The raw ValueSetter type lets the general filter go into target without a cast; each
            // setter casts it back when used.
            binder.target = filter;
        }
        valueSetter = binder;
    }

    /**
     * Midtone shift that uses integer division for the green and blue inputs. p = 100 gives (1,
     * 0.5, 0.33); p = 5 gives (0.05, 0.02, 0.01), since 5 / 2 = 2 and 5 / 3 = 1.
     */
    public final class ColorVectorBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter> {
        public ColorVectorBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter) target;

            f.setMidtones(new float[]{
                    ValueSetter.interpolate(0f, 1f, p),
                    ValueSetter.interpolate(0f, 1f, p / 2),
                    ValueSetter.interpolate(0f, 1f, p / 3)
            });
        }
    }

    /**
     * Shadows and highlights both get the same value from 0 to 1; f and f2 are the same filter.
     */
    public final class ContrastBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter> {
        public ContrastBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter) target;
            f.setShadows(ValueSetter.interpolate(0f, 1f, p));

            final jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter f2 = (jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter) target;
            f2.setHighlights(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * One progress drives both radius (0 to 1) and scale (-1 to 1): p = 50 gives radius 0.5 and
     * scale 0, and p = 100 gives radius 1 and scale 1.
     */
    public final class DistortionBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter> {
        public DistortionBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter) target;
            f.setRadius(ValueSetter.interpolate(0f, 1f, p));

            final jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter f2 = (jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter) target;
            f2.setScale(ValueSetter.interpolate(-1f, 1f, p));
        }
    }

    public final class RotationFilterBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter> {
        public RotationFilterBinder() {
        }

        @Override
        public final void setProgress(int p) {
            // Integer arithmetic runs before the float conversion and truncates: p = 33 gives
            // 11880 / 100 = 118°, not 118.8°, and p = 100 gives a full 360°.
            final float angle = p * 360 / 100;
            final float[] rotationMatrix = new float[16];
            // Rotation about the z axis, in the image plane, written into a 4x4 column-major
            // matrix.
            Matrix.setRotateM(rotationMatrix, 0, angle, 0.0f, 0.0f, 1.0f);

            final jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter) target;
            f.setTransform3D(rotationMatrix);
        }
    }

    /**
     * Brightness from -1 to 1; p = 50 gives 0, which leaves the image unchanged.
     */
    public final class SepiaBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter> {
        public SepiaBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter) target;
            f.setBrightness(ValueSetter.interpolate(-1f, 1f, p));
        }
    }

    public final class ToneCurveBinder extends ValueSetter<jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter> {
        public ToneCurveBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter) target;
            f.setColorLevels(c0.g_2.a(p, 49, 100, 1));
        }
    }

    /**
     * Does nothing when no setter was chosen. Values are not clamped, so the caller must keep p
     * within 0 to 100.
     */
    public final void setProgress(int p) {
        if (valueSetter != null) {
            valueSetter.setProgress(p);
        }
    }
}
