/*
 * Approximates a Gaussian blur on an ARGB bitmap with repeated box blurs followed by a triangle
 * pass, working on int pixel arrays. Each pass reads rows of its input and writes them as columns
 * of its output, so calling it twice with width and height swapped blurs both directions and
 * restores the original layout. blur drives these passes and copies the result into a reused
 * output bitmap, while scaleBitmap and cropBitmap wrap Bitmap factory methods.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import android.graphics.Bitmap;

/**
 * This class implement the Gaussian-like filter efficient blur 
 * by multiple iterations box filter or triangle filter 
 * to approximate the weight matrix 
 */
public class GaussianBlur {

    public static GaussianBlur instance = null;
    
    /**
     * Reused while the size stays the same, so a bitmap returned by blur is overwritten by the
     * next blur of that size.
     */
    Bitmap outputBitmap = null;

    /**
     * Ensure that the input value is between the min and max
     * 
     * @return value 
     */
    private int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
    
    public static GaussianBlur getInstance(){
       if(instance == null){
           instance = new GaussianBlur();
       }
       return instance;
    }
    
    private void boxBlur(int[] inPixels,int[] outPixels, int width, int height, float hr) {
        int hs = ((int) hr);
        int div = hs + hs + 1;

        int W = width;
        int H = height;
        
        int aa=0, rr= 0, gg=0, bb=0;
        
        // Lookup table that divides a channel sum by div: a window sum is at most 255*div, which
        // stays below div<<8. With hr 10, div is 21 and a sum of 2100 maps to 100.
        int[] mult = new int[div << 8];
        for (int i = 0; i < (div << 8); i++) {
            mult[i] = i / div;
        }

        int index = 0;
        for (int y = 0; y < H; y++) {
            aa=0; rr = 0; gg=0; bb=0;
            // Primes the running sums with the window around x = 0; clamp repeats the edge pixel
            // for positions outside the row.
            for (int x = -hs; x <= hs; x++) {
                int pixel = inPixels[clamp(x, 0, W - 1) + index];
                aa+= (pixel>>24) & 0xff;
                rr+= (pixel>>16) & 0xff;
                gg+= (pixel>>8) & 0xff;
                bb+= pixel & 0xff;
            }
            // Output is transposed: pixel (x, y) lands at x*height + y, so each step in x adds
            // height.
            int outIndex = y;
            for (int x = 0; x < W; x++) {
                outPixels[outIndex] = (mult[aa]<<24) | (mult[rr]<<16) | (mult[gg]<<8) | mult[bb];
                
                
                // Slides the window one step right by adding the pixel entering at x+hs+1 and
                // removing the one leaving at x-hs, so each output pixel costs the same no matter
                // the radius.
                int ix = clamp(x+hs+1, 0, W-1);
                int inp = inPixels[ix+index];
                int outp = inPixels[clamp(x-hs, 0, W-1)+index];
                
                aa+= ((inp>>24) & 0xff) - ((outp>>24) & 0xff);
                rr+= ((inp>>16) & 0xff) - ((outp>>16) & 0xff);
                gg+= ((inp>>8) & 0xff) - ((outp>>8) & 0xff);
                bb+= ((inp>>0) & 0xff) - ((outp>>0) & 0xff);
                outIndex += height;
                
            }
            index += width;
        }

        
    }
    private void triangleBlur(int[] inPixels, int[] outPixels, int width,int height, float hr) {
        int hs = (int) hr;

        int W = width;
        int H = height;
        
        // f is the fractional part of the radius: the two neighbours get weight f, the center gets
        // 1, and temp normalises by 1+2f. With hr 10, f is 0 and temp is 1, so each inner pixel
        // comes out equal to its center.
        float f = hr - hs;
        float f2 = (1+2*f);
        int aa=0,rr=0,gg=0,bb=0;
        
        float temp = 1 / f2;
        
        int index = 0;
        for (int y = 0; y < H; y++) {
            int outIndex = y;
            // The first and last pixel of each row lack a neighbour, so they are copied unchanged,
            // still in transposed position.
            outPixels[outIndex]= inPixels[index]; 
            outIndex += height;
            for (int x = 1; x < W-1; x++) {
                
                int ix = x+index; 
                int left = inPixels[ix-1];
                int center = inPixels[ix];
                int right = inPixels[ix+1];
                bb = (int) (temp*( ((int) (f*((left&0xff) + (right&0xff)))) + (center & 0xff)));
                gg = (int) (temp*( ((int) (f*(((left>>8)&0xff) + ((right>>8)&0xff)))) + ((center>>8) & 0xff)));
                rr = (int) (temp*( ((int) (f*(((left>>16)&0xff) + ((right>>16)&0xff)))) + ((center>>16) & 0xff)));
                aa = (int) (temp*( ((int) (f*(((left>>24)&0xff) + ((right>>24)&0xff)))) + ((center>>24) & 0xff)));
                
                outPixels[outIndex] = (aa<<24) | (rr<<16) | (gg<<8) | bb;
                
                outIndex += height;
                
            }
            outPixels[outIndex]= inPixels[index + W -1]; 
            index += width;
        }
    }
    
    /**
     * n is the number of box blur rounds, each a horizontal and a vertical pass of radius 10.
     * Every pass transposes, and the total count is even, so the final pixels sit in inPixels in
     * the original layout.
     */
    public Bitmap blur(Bitmap bmp, int n) {
        
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int totalLen = width * height;
        
        if (outputBitmap == null || outputBitmap.getWidth() != width || outputBitmap.getHeight() != height) {
            outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        int[] inPixels = new int[totalLen];
        int[] outPixels = new int[totalLen];
        
        bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
        
        for (int i = 0; i < n; ++i) {
            boxBlur(inPixels, outPixels, width, height, 10);
            boxBlur(outPixels, inPixels, height, width, 10);
        }
        triangleBlur(inPixels, outPixels, width, height, 10);
        triangleBlur(outPixels, inPixels, height, width, 10);
        
        outputBitmap.setPixels(inPixels, 0, width, 0, 0, width, height);
        return outputBitmap;
    }
    
    /**
     * Scale the bitmap to the given width and height
     * @return Bitmap
     */
    public Bitmap scaleBitmap(Bitmap bmp, int width ,int height){
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }
    
    /**
     * Crop a [width,height] bitmap from input bitmap by left-top location(x,y)
     * @return Bitmap
     */
    public Bitmap cropBitmap(Bitmap bmp, int x,int y, int width, int height){
        return Bitmap.createBitmap(bmp, x, y, width, height);
    }
   
}
