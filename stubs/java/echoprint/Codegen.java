/*
 * Stand-in for the Echoprint code generator (native code, not served by any registry): a plain
 * code of the strongest frequencies of
 * each short frame of the audio.
 */
package echoprint;

public class Codegen {
    /** Samples per frame: 93 ms at 11025 Hz. */
    private static final int FRAME = 1024;
    /** Peaks kept per frame. */
    private static final int PEAKS = 3;
    /** Frames whose RMS (of 32768) stays under this are silence and add nothing to the code. */
    private static final double SILENCE = 300;

    /**
     * @return "frame:bin,bin,bin" entries, space separated, one for each frame that is not silence,
     * with the FFT bins (10.8 Hz wide at 11025 Hz) of the frame's strongest spectral peaks, in
     * ascending order
     */
    public String generate(short[] data, int numSamples) {
        StringBuilder code = new StringBuilder();
        double[] re = new double[FRAME];
        double[] im = new double[FRAME];
        double[] power = new double[FRAME / 2];
        for (int frame = 0; (frame + 1) * FRAME <= numSamples; frame++) {
            double energy = 0;
            for (int i = 0; i < FRAME; i++) {
                double sample = data[frame * FRAME + i];
                energy += sample * sample;
                // Hann window, so that a steady tone keeps its peak in one bin.
                re[i] = sample * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / FRAME));
                im[i] = 0;
            }
            if (Math.sqrt(energy / FRAME) < SILENCE)
                continue;
            fft(re, im);
            for (int i = 0; i < FRAME / 2; i++)
                power[i] = re[i] * re[i] + im[i] * im[i];
            boolean[] peak = new boolean[FRAME / 2];
            for (int n = 0; n < PEAKS; n++) {
                int best = -1;
                for (int i = 2; i < FRAME / 2 - 1; i++)
                    if (!peak[i] && power[i] >= power[i - 1] && power[i] >= power[i + 1] && (best < 0 || power[i] > power[best]))
                        best = i;
                if (best > 0)
                    peak[best] = true;
            }
            code.append(code.length() > 0 ? " " : "").append(frame).append(':');
            for (int i = 0, n = 0; i < FRAME / 2; i++)
                if (peak[i])
                    code.append(n++ > 0 ? "," : "").append(i);
        }
        return code.toString();
    }

    /** In-place radix-2 FFT; the length is a power of two. */
    private static void fft(double[] re, double[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1)
                j ^= bit;
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k), wi = Math.sin(angle * k);
                    int a = i + k, b = i + k + len / 2;
                    double xr = re[b] * wr - im[b] * wi, xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                }
            }
        }
    }
}
