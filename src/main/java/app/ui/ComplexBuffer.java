/*
 * Holds two double arrays of equal length, each half the requested size, so size 10 gives arrays
 * of 5.
 */
package app.ui;

public class ComplexBuffer {
    private double[] real;
    private double[] imag;

    public ComplexBuffer(int size) {
        int firstHalfSize = size / 2;
        real = new double[firstHalfSize];
        imag = new double[firstHalfSize];
    }
}
