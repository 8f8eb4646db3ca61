package common;

import android.opengl.Matrix;

/**
 * Wraps a gpu filter with a ValueSetter chosen by its runtime type. The setter maps slider
 * progress 0..100 onto that filter's parameters. valueSetter is null for unmatched filters.
 */
public final class FilterBinder {
    public final ValueSetter<? extends gpu.AnimatorUtil> valueSetter;

    public final class AlphaBinder extends ValueSetter<gpu.AlphaFilter> {
        public AlphaBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.AlphaFilter f = (gpu.AlphaFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class BrightnessBinder extends ValueSetter<gpu.BrightnessFilter> {
        public BrightnessBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.BrightnessFilter f = (gpu.BrightnessFilter) target;
            f.setUniform(f.valueLocation, ValueSetter.interpolate(0f, 1f, p));
        }
    }

    /**
     * target is assigned by the FilterBinder constructor, not by the subclass constructors.
     * setProgress reads it without a null check.
     */
    public abstract class ValueSetter<T extends gpu.AnimatorUtil> {
        public T target;

        public abstract void setProgress(int p);

        // Maps a 0..100 progress value linearly onto [start, end].
        public static float interpolate(float start, float end, int progress) {
            // Example: interpolate(2000, 8000, 50) = 6000 * 50 / 100 + 2000 = 5000. Progress
            // outside 0..100 extrapolates, so 150 on [0, 1] gives 1.5.
            return (end - start) * progress / 100f + start;
        }
    }

    public final class ColorMatrixBinder extends ValueSetter<gpu.PreviewTouchListener> {
        public ColorMatrixBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.PreviewTouchListener f = (gpu.PreviewTouchListener) target;
            f.setIntensity(ValueSetter.interpolate(0f, 4f, p));
        }
    }

    public final class EdgeBinder extends ValueSetter<gpu.EdgeFilter> {

        public EdgeBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.EdgeFilter f = (gpu.EdgeFilter) target;
            final float uiThickness = ValueSetter.interpolate(0f, 0.06f, p);
            // Never thinner than one pixel of the output width.
            final float baseline = f.outputWidth != 0 ? (1f / f.outputWidth) : (1f / 2048f);
            // Example: with outputWidth 1000 the floor is 0.001, and p = 1 gives 0.0006, which is
            // raised to 0.001. When outputWidth is 0 the floor is 1/2048.
            f.value = (uiThickness < baseline) ? baseline : uiThickness;
            f.setUniform(f.valueLocation, f.value);
            // The second value has no pixel floor and reaches 0 at p = 0.
            f.secondValue = ValueSetter.interpolate(0f, 0.006f, p);
            f.setUniform(f.secondValueLocation, f.secondValue);
        }
    }

    public final class ExposureBinder extends ValueSetter<gpu.ExposureFilter> {
        public ExposureBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.ExposureFilter f = (gpu.ExposureFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class ExposureRangeBinder extends ValueSetter<gpu.StreetViewPanoramaHolder> {
        public ExposureRangeBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.StreetViewPanoramaHolder f = (gpu.StreetViewPanoramaHolder) target;
            f.value = ValueSetter.interpolate(0f, 3f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class GammaBinder extends ValueSetter<gpu.GammaFilter> {
        public GammaBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.GammaFilter f = (gpu.GammaFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            // The value is stored even while the uniform upload is skipped before initialization.
            if (f.initialized) {
                f.setUniform(f.valueLocation, f.value);
            }
        }
    }

    public final class GaussianBlurBinder extends ValueSetter<gpu.GaussianBlurFilter> {
        public GaussianBlurBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.GaussianBlurFilter f = (gpu.GaussianBlurFilter) target;
            f.value = ValueSetter.interpolate(0f, 5f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class GroupedFilterBinder extends ValueSetter<gpu.GroupedFilter> {
        public GroupedFilterBinder() {
        }

        @Override
        public final void setProgress(int p) {
            // Requires at least two filters in the group, with index 1 being an
            // OnStreetViewReadyListener. Otherwise the get or the cast throws.
            final gpu.GroupedFilter f = (gpu.GroupedFilter) target;
            ((gpu.OnStreetViewReadyListener) f.filters.get(1)).setThreshold(ValueSetter.interpolate(0f, 5f, p));
        }
    }

    public final class HighlightShadowBinder extends ValueSetter<gpu.HighlightShadowFilter> {
        public HighlightShadowBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.HighlightShadowFilter f = (gpu.HighlightShadowFilter) target;
            f.value = ValueSetter.interpolate(0f, 2f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class HueBinder extends ValueSetter<gpu.HueFilter> {
        public HueBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.HueFilter f = (gpu.HueFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class HueRotationBinder extends ValueSetter<gpu.HueRotationFilter> {

        public HueRotationBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.HueRotationFilter f = (gpu.HueRotationFilter) target;
            f.value = ValueSetter.interpolate(0f, 360f, p);

            // Degrees to radians.
            final float hueAdjust = f.value % 360.0f * (float) Math.PI / 180.0f;
            // Example: p = 50 gives 180 degrees, or pi radians. p = 100 gives 360 % 360 = 0, the
            // same as p = 0.
            f.setUniform(f.valueLocation, hueAdjust);
        }
    }

    public final class KuwaharaBinder extends ValueSetter<gpu.KuwaharaFilter> {
        public KuwaharaBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.KuwaharaFilter f = (gpu.KuwaharaFilter) target;
            // The range starts at 1, so p = 0 still sends 1 and p = 50 sends 50.5.
            f.value = ValueSetter.interpolate(1f, 100f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class OpacityBinder extends ValueSetter<gpu.OpacityFilter> {
        public OpacityBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.OpacityFilter f = (gpu.OpacityFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class PixelationBinder extends ValueSetter<gpu.PixelationFilter> {
        public PixelationBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.PixelationFilter f = (gpu.PixelationFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            // The pixelation upload runs as a task on the GL thread rather than directly here.
            f.runOnGlThread(new gpu.PixelationUpdateTask(f));
        }
    }

    public final class SaturationBinder extends ValueSetter<gpu.SaturationFilter> {
        public SaturationBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.SaturationFilter f = (gpu.SaturationFilter) target;
            f.setSaturation(ValueSetter.interpolate(0f, 1f, p));
        }
    }

    public final class SaturationRangeBinder extends ValueSetter<gpu.SaturationRangeFilter> {
        public SaturationRangeBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.SaturationRangeFilter f = (gpu.SaturationRangeFilter) target;
            // Centered on zero: p = 50 gives 0, p = 0 gives -4 and p = 100 gives 4.
            f.value = ValueSetter.interpolate(-4f, 4f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class ScaleBinder extends ValueSetter<gpu.ScaleFilter> {
        public ScaleBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.ScaleFilter f = (gpu.ScaleFilter) target;
            f.value = ValueSetter.interpolate(0f, 2f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class SharpnessBinder extends ValueSetter<gpu.OnLocationListener> {
        public SharpnessBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.OnLocationListener f = (gpu.OnLocationListener) target;
            f.value = ValueSetter.interpolate(0f, 15f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class SmoothBinder extends ValueSetter<gpu.SmoothFilter> {
        public SmoothBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.SmoothFilter f = (gpu.SmoothFilter) target;
            f.value = ValueSetter.interpolate(0f, 2f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class TemperatureBinder extends ValueSetter<gpu.TemperatureFilter> {
        public TemperatureBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.TemperatureFilter f = (gpu.TemperatureFilter) target;
            // Example: p = 50 gives 5000 and p = 0 gives 2000.
            f.setTemperature(ValueSetter.interpolate(2000f, 8000f, p));
        }
    }

    public final class ThresholdBinder extends ValueSetter<gpu.OnStreetViewReadyListener> {
        public ThresholdBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.OnStreetViewReadyListener f = (gpu.OnStreetViewReadyListener) target;
            f.setThreshold(ValueSetter.interpolate(0f, 5f, p));
        }
    }

    public final class TranslationBinder extends ValueSetter<gpu.TranslationFilter> {
        public TranslationBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.TranslationFilter f1 = (gpu.TranslationFilter) target;
            f1.value = ValueSetter.interpolate(-0.3f, 0.3f, p);
            f1.setUniform(f1.valueLocation, f1.value);

            // This is the same object as f1, so one progress value drives both offsets equally
            // across -0.3..0.3.
            final gpu.TranslationFilter f2 = (gpu.TranslationFilter) target;
            f2.secondValue = ValueSetter.interpolate(-0.3f, 0.3f, p);
            f2.setUniform(f2.secondValueLocation, f2.secondValue);
        }
    }

    public final class VignetteBinder extends ValueSetter<gpu.VignetteFilter> {
        public VignetteBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.VignetteFilter f = (gpu.VignetteFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class WeakPixelBinder extends ValueSetter<gpu.WeakPixelFilter> {
        public WeakPixelBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.WeakPixelFilter f = (gpu.WeakPixelFilter) target;
            f.value = ValueSetter.interpolate(0f, 2f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public FilterBinder(gpu.AnimatorUtil filter) {
        // Pick the adjuster matching the filter's type; other filters get none.
        ValueSetter binder;
        // The first matching instanceof wins. A type that extends another listed type must be
        // tested before it, or it gets the parent's binder.
        if (filter instanceof gpu.SaturationRangeFilter) {
            binder = new SaturationRangeBinder();
        } else if (filter instanceof gpu.HighlightShadowFilter) {
            binder = new HighlightShadowBinder();
        } else if (filter instanceof gpu.WeakPixelFilter) {
            binder = new WeakPixelBinder();
        } else if (filter instanceof gpu.StreetViewPanoramaHolder) {
            binder = new ExposureRangeBinder();
        } else if (filter instanceof gpu.SepiaFilter) {
            binder = new SepiaBinder();
        } else if (filter instanceof gpu.GroupedFilter) {
            binder = new GroupedFilterBinder();
        } else if (filter instanceof gpu.PreviewTouchListener) {
            binder = new ColorMatrixBinder();
        } else if (filter instanceof gpu.OnStreetViewReadyListener) {
            binder = new ThresholdBinder();
        } else if (filter instanceof gpu.HueRotationFilter) {
            binder = new HueRotationBinder();
        } else if (filter instanceof gpu.ToneCurveFilter) {
            binder = new ToneCurveBinder();
        } else if (filter instanceof gpu.KuwaharaFilter) {
            binder = new KuwaharaBinder();
        } else if (filter instanceof gpu.SmoothFilter) {
            binder = new SmoothBinder();
        } else if (filter instanceof gpu.GaussianBlurFilter) {
            binder = new GaussianBlurBinder();
        } else if (filter instanceof gpu.ContrastFilter) {
            binder = new ContrastBinder();
        } else if (filter instanceof gpu.BrightnessFilter) {
            binder = new BrightnessBinder();
        } else if (filter instanceof gpu.OpacityFilter) {
            binder = new OpacityBinder();
        } else if (filter instanceof gpu.GammaFilter) {
            binder = new GammaBinder();
        } else if (filter instanceof gpu.TemperatureFilter) {
            binder = new TemperatureBinder();
        } else if (filter instanceof gpu.ExposureFilter) {
            binder = new ExposureBinder();
        } else if (filter instanceof gpu.HueFilter) {
            binder = new HueBinder();
        } else if (filter instanceof gpu.PixelationFilter) {
            binder = new PixelationBinder();
        } else if (filter instanceof gpu.EdgeFilter) {
            binder = new EdgeBinder();
        } else if (filter instanceof gpu.DistortionFilter) {
            binder = new DistortionBinder();
        } else if (filter instanceof gpu.VignetteFilter) {
            binder = new VignetteBinder();
        } else if (filter instanceof gpu.TranslationFilter) {
            binder = new TranslationBinder();
        } else if (filter instanceof gpu.AlphaFilter) {
            binder = new AlphaBinder();
        } else if (filter instanceof gpu.ScaleFilter) {
            binder = new ScaleBinder();
        } else if (filter instanceof gpu.ColorVectorFilter) {
            binder = new ColorVectorBinder();
        } else if (filter instanceof gpu.SaturationFilter) {
            binder = new SaturationBinder();
        } else if (filter instanceof gpu.OnLocationListener) {
            binder = new SharpnessBinder();
        } else if (filter instanceof gpu.GlRenderer) {
            binder = new RotationFilterBinder();
        } else {
            binder = null;
        }
        // With no matching binder valueSetter stays null, and setProgress on this object does
        // nothing.
        if (binder != null) {
            binder.target = filter;
        }
        valueSetter = binder;
    }

    public final class ColorVectorBinder extends ValueSetter<gpu.ColorVectorFilter> {
        public ColorVectorBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.ColorVectorFilter f = (gpu.ColorVectorFilter) target;

            // Integer division makes the channels grow at different rates. Example: p = 50 gives
            // 0.5, 0.25 and 0.16 (50 / 3 = 16). p = 100 gives 1, 0.5 and 0.33.
            f.vector = new float[]{
                    ValueSetter.interpolate(0f, 1f, p),
                    ValueSetter.interpolate(0f, 1f, p / 2),
                    ValueSetter.interpolate(0f, 1f, p / 3)
            };

            f.setUniformVec3(f.vectorLocation, f.vector);
        }
    }

    public final class ContrastBinder extends ValueSetter<gpu.ContrastFilter> {
        public ContrastBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.ContrastFilter f = (gpu.ContrastFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            f.setUniform(f.valueLocation, f.value);

            // Same object as f, so both values always equal the same fraction of progress.
            final gpu.ContrastFilter f2 = (gpu.ContrastFilter) target;
            f2.secondValue = ValueSetter.interpolate(0f, 1f, p);
            f2.setUniform(f2.secondValueLocation, f2.secondValue);
        }
    }

    public final class DistortionBinder extends ValueSetter<gpu.DistortionFilter> {
        public DistortionBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.DistortionFilter f = (gpu.DistortionFilter) target;
            f.value = ValueSetter.interpolate(0f, 1f, p);
            f.setUniform(f.valueLocation, f.value);

            final gpu.DistortionFilter f2 = (gpu.DistortionFilter) target;
            // The second value spans -1..1, so p = 50 gives 0 while the first value is 0.5.
            f2.secondValue = ValueSetter.interpolate(-1f, 1f, p);
            f2.setUniform(f2.secondValueLocation, f2.secondValue);
        }
    }

    public final class RotationFilterBinder extends ValueSetter<gpu.GlRenderer> {
        public RotationFilterBinder() {
        }

        @Override
        public final void setProgress(int p) {
            // Integer arithmetic runs before the float conversion. Example: p = 33 gives 11880 /
            // 100 = 118, not 118.8. The rotation is about the z axis.
            final float angle = p * 360 / 100;
            final float[] rotationMatrix = new float[16];
            Matrix.setRotateM(rotationMatrix, 0, angle, 0.0f, 0.0f, 1.0f);

            final gpu.GlRenderer f = (gpu.GlRenderer) target;
            f.rotationMatrix = rotationMatrix;
            // The matrix upload runs as a task on the GL thread.
            f.runOnGlThread(new gpu.UniformMatrixTask(f.matrixLocation, f.rotationMatrix));
        }
    }

    public final class SepiaBinder extends ValueSetter<gpu.SepiaFilter> {
        public SepiaBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.SepiaFilter f = (gpu.SepiaFilter) target;
            // p = 50 gives 0, the middle of -1..1.
            f.value = ValueSetter.interpolate(-1f, 1f, p);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final class ToneCurveBinder extends ValueSetter<gpu.ToneCurveFilter> {
        public ToneCurveBinder() {
        }

        @Override
        public final void setProgress(int p) {
            final gpu.ToneCurveFilter f = (gpu.ToneCurveFilter) target;
            f.value = numeric.IntMath.mulDivAdd(p, 49, 100, 1);
            f.setUniform(f.valueLocation, f.value);
        }
    }

    public final void setProgress(int p) {
        if (valueSetter != null) {
            valueSetter.setProgress(p);
        }
    }
}
