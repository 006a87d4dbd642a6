/*
 * PYECGFilter: the native half of com.belnolix.fitblekit.Tools.FBKECGFilter, for ECG sampled at
 * 250 Hz.
 *   ecgFilter:    a band-pass: a 5-sample moving average (20 ms) takes off high-frequency noise,
 *                 and the 0.4 s moving average subtracted from it takes off the baseline.
 *   ecgHeartRate: R peaks by the Pan-Tompkins steps (band-pass, derivative, square, 150 ms
 *                 moving integration, threshold, 200 ms refractory period); fills peaks with
 *                 their indices, ascending, at most 30, and returns the rate in beats a minute.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SAMPLE_RATE 250
#define MAX_PEAKS 30

/* Mean of in[i - half .. i + half], the window cut at the ends. */
static void moving_average(const double *in, double *out, int length, int half) {
    for (int i = 0; i < length; i++) {
        int from = i - half < 0 ? 0 : i - half;
        int to = i + half >= length ? length - 1 : i + half;
        double sum = 0;
        for (int k = from; k <= to; k++) {
            sum += in[k];
        }
        out[i] = sum / (to - from + 1);
    }
}

static void band_pass(const double *in, double *out, int length) {
    double *smooth = malloc(sizeof(double) * length);
    double *baseline = malloc(sizeof(double) * length);
    moving_average(in, smooth, length, 2);
    moving_average(in, baseline, length, SAMPLE_RATE / 5);
    for (int i = 0; i < length; i++) {
        out[i] = smooth[i] - baseline[i];
    }
    free(smooth);
    free(baseline);
}

static int find_peaks(const double *signal, int length, int *peaks) {
    if (length < SAMPLE_RATE) {
        return 0;
    }
    double *filtered = malloc(sizeof(double) * length);
    double *energy = malloc(sizeof(double) * length);
    double *integrated = malloc(sizeof(double) * length);
    band_pass(signal, filtered, length);
    energy[0] = 0;
    for (int i = 1; i < length; i++) {
        double slope = filtered[i] - filtered[i - 1];
        energy[i] = slope * slope;
    }
    int window = SAMPLE_RATE * 15 / 100;
    moving_average(energy, integrated, length, window / 2);

    double max = 0, mean = 0;
    for (int i = 0; i < length; i++) {
        mean += integrated[i];
        if (integrated[i] > max) {
            max = integrated[i];
        }
    }
    mean /= length;
    double threshold = mean + (max - mean) * 0.3;
    int refractory = SAMPLE_RATE / 5;
    int count = 0;
    int last = -refractory;
    int i = 0;
    while (i < length && count < MAX_PEAKS) {
        if (integrated[i] <= threshold) {
            i++;
            continue;
        }
        int start = i;
        while (i < length && integrated[i] > threshold) {
            i++;
        }
        /* The R peak: the largest filtered sample where the integrated energy stands high. */
        int from = start - window / 2 < 0 ? 0 : start - window / 2;
        int best = from;
        for (int k = from; k < i; k++) {
            if (filtered[k] > filtered[best]) {
                best = k;
            }
        }
        if (best - last >= refractory) {
            peaks[count++] = best;
            last = best;
        } else if (filtered[best] > filtered[last]) {
            peaks[count - 1] = best;
            last = best;
        }
    }
    free(filtered);
    free(energy);
    free(integrated);
    return count;
}

JNIEXPORT jint JNICALL Java_com_belnolix_fitblekit_Tools_FBKECGFilter_ecgHeartRate(JNIEnv *env, jobject self,
        jdoubleArray segment, jintArray peaks, jint length) {
    jsize size = (*env)->GetArrayLength(env, segment);
    if (length > size) {
        length = size;
    }
    jdouble *samples = (*env)->GetDoubleArrayElements(env, segment, NULL);
    jsize peakSize = (*env)->GetArrayLength(env, peaks);
    int found[MAX_PEAKS];
    int count = find_peaks(samples, length, found);
    if (count > peakSize) {
        count = peakSize;
    }
    (*env)->ReleaseDoubleArrayElements(env, segment, samples, JNI_ABORT);
    (*env)->SetIntArrayRegion(env, peaks, 0, count, found);
    if (count < 2) {
        return 0;
    }
    double beats = (double) (found[count - 1] - found[0]) / (count - 1);
    return (jint) (60.0 * SAMPLE_RATE / beats + 0.5);
}

JNIEXPORT void JNICALL Java_com_belnolix_fitblekit_Tools_FBKECGFilter_ecgFilter(JNIEnv *env, jobject self,
        jdoubleArray in, jdoubleArray out, jint length) {
    jsize size = (*env)->GetArrayLength(env, in);
    if (length > size) {
        length = size;
    }
    if (length > (*env)->GetArrayLength(env, out)) {
        length = (*env)->GetArrayLength(env, out);
    }
    if (length <= 0) {
        return;
    }
    jdouble *samples = (*env)->GetDoubleArrayElements(env, in, NULL);
    double *filtered = malloc(sizeof(double) * length);
    band_pass(samples, filtered, length);
    (*env)->ReleaseDoubleArrayElements(env, in, samples, JNI_ABORT);
    (*env)->SetDoubleArrayRegion(env, out, 0, length, filtered);
    free(filtered);
}
