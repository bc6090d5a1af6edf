// Stand-in for androidx.camera.core.ImageAnalysis (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks; it keeps its analyzer but has no frames to give it.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase
{
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor _executor;
    private Analyzer _analyzer;

    private ImageAnalysis()
    {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer)
    {
        _executor = executor;
        _analyzer = analyzer;
    }

    public interface Analyzer
    {
        void analyze(ImageProxy image);
    }

    public static final class Builder
    {
        private int _strategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setBackpressureStrategy(int strategy)
        {
            _strategy = strategy;
            return this;
        }

        public ImageAnalysis build()
        {
            return new ImageAnalysis();
        }
    }
}
