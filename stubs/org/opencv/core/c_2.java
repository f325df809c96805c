// Stand-in for OpenCV's point (org.opencv.core.Point) under the obfuscated name the code calls:
// x in a, y in b.
package org.opencv.core;

public class c_2 {
    public double a;
    public double b;

    public c_2(double x, double y) {
        a = x;
        b = y;
    }
}
