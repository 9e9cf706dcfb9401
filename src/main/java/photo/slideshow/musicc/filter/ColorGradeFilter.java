/*
 * Builds GPUImage fragment shaders for colour grading by pasting a subclass's GLSL lines between a
 * fixed preamble and a clamped write-back. Each subclass passes only its grading text and uses the
 * stock vertex shader.
 */
package photo.slideshow.musicc.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Base of the colour-grading filters: a fragment shader that reads the pixel into "c" (rgb),
 * runs the given GLSL lines on it and writes it back clamped, keeping alpha. The lines may use
 * "lum" (the pixel's luminance) and "dist" (distance from the middle of the picture, for a
 * vignette).
 */
class ColorGradeFilter extends GPUImageFilter {

    ColorGradeFilter(String grading) {
        // The grading text is pasted in raw, so it must be whole GLSL statements ending in
        // newlines. lum uses the 0.299/0.587/0.114 luma weights. dist is 0 at the centre and about
        // 0.707 in a corner. The final clamp catches any channel the grading pushes past 0 or 1.
        super(NO_FILTER_VERTEX_SHADER, ""
                + "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 c = src.rgb;\n"
                + "    float lum = dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "    float dist = distance(textureCoordinate, vec2(0.5, 0.5));\n"
                + grading
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);\n"
                + "}");
    }
}
