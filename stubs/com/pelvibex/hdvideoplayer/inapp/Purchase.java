// Stand-in for the in-app billing client's purchase.
package com.pelvibex.hdvideoplayer.inapp;

public class Purchase {
}
