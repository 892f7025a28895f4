/*
 * Computes a default set of viewing conditions once, at class load, from ColorSpaceMath's white
 * point, cone matrix and background luminance. The steps run in a fixed order: cone responses of
 * the white, degree of adaptation, per-channel adaptation factors, luminance level factor,
 * background and chromatic induction, and finally the compressed white responses that give the
 * achromatic response. The results are stored in a ColorAppearance with final fields.
 */
package color.appearance;

import mathutil.ScalarMath;

/**
 * Viewing conditions for the color appearance model.
 */
public final class ColorAppearance {
  // Factor applied to the degree of adaptation.
  private static final float DISCOUNTING = 1;
  // Numerator of the background induction factor.
  private static final float N = 0.725f;

  // Default viewing conditions.
  public static final ColorAppearance DEFAULT;

  static {
    // Adapting luminance derived from the background luminance (200 / pi scaling).
    float adaptingLuminance = (float) (ColorSpaceMath.backgroundLuminance() * 63.66197723675813 / 100.0);
    float[] whitePoint = ColorSpaceMath.whitePoint;
    float whiteX = whitePoint[0];
    float whiteY = whitePoint[1];
    float whiteZ = whitePoint[2];
    // Cone responses of the white point.
    float[][] coneMatrix = ColorSpaceMath.xyzToCone;
    float[] redRow = coneMatrix[0];
    // Each cone response is one row of xyzToCone multiplied by the white point vector (X, Y, Z).
    float whiteRed = redRow[0] * whiteX + redRow[1] * whiteY + redRow[2] * whiteZ;
    float[] greenRow = coneMatrix[1];
    float whiteGreen = greenRow[0] * whiteX + greenRow[1] * whiteY + greenRow[2] * whiteZ;
    float[] blueRow = coneMatrix[2];
    float whiteBlue = whiteX * blueRow[0] + whiteY * blueRow[1] + whiteZ * blueRow[2];

    // The condition compares two constants, so impactOfSurround is always 0.69.
    float impactOfSurround = 1 >= .9 ? .69f : .655f;

    // Adaptation degree:
    float degreeOfAdaptation =
            1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F;
    // With an adapting luminance of 50, the exponent is -1 and exp gives 0.368. Multiplied by
    // 0.278 that is 0.102, so the degree is about 0.898. DISCOUNTING is 1, so this line leaves the
    // degree unchanged.
    degreeOfAdaptation *= DISCOUNTING;

    // Cap degree of adaptation to 100%.
    degreeOfAdaptation = degreeOfAdaptation > 1 ? 1 : degreeOfAdaptation < 0 ? 0 : degreeOfAdaptation;

    // Factor to compute which primary colors are used in adaptation.
    float[] adaptationFactors = {
            100.0f / whiteRed * degreeOfAdaptation + 1 - degreeOfAdaptation,
            100.0f / whiteGreen * degreeOfAdaptation + 1 - degreeOfAdaptation,
            100.0f / whiteBlue * degreeOfAdaptation + 1 - degreeOfAdaptation
    };

    // This local surroundFactor is (1 / (5L + 1))^4. For L = 1 it is (1/6)^4, about 0.00077, so
    // the cube-root term dominates the luminance level factor.
    float surroundFactor = 1 / (5 * adaptingLuminance + 1);
    surroundFactor = surroundFactor * surroundFactor * surroundFactor * surroundFactor;
    float luminanceLevelFactor =
            0.1f
                    * (1 - surroundFactor)
                    * (1 - surroundFactor)
                    * (float) Math.cbrt(adaptingLuminance * 5.0)
                    + surroundFactor * adaptingLuminance;

    // Ratio of the background luminance to the white point luminance.
    float nBg = ColorSpaceMath.backgroundLuminance() / whitePoint[1];
    // With a background luminance of 20 and a white Y of 100, nBg is 0.2. That gives a
    // backgroundInduction of about 1.93 and a chromaticInduction of about 1.0.
    float backgroundInduction = (float) Math.sqrt(nBg) + 1.48f;

    float chromaticInduction = N / (float) Math.pow(nBg, 0.2);

    float[] postComponentAdaptationLMS = {
            (float) Math.pow(adaptationFactors[0] * luminanceLevelFactor * whiteRed / 100.0, 0.42),
            (float) Math.pow(adaptationFactors[1] * luminanceLevelFactor * whiteGreen / 100.0, 0.42),
            (float) Math.pow(adaptationFactors[2] * luminanceLevelFactor * whiteBlue / 100.0, 0.42)
    };
    // Each response is compressed as 400x / (x + 27.13), so for positive x it rises toward 400 but
    // stays below it.
    float[] qLMS = {
            postComponentAdaptationLMS[0] * 400.0f / (postComponentAdaptationLMS[0] + 27.13f),
            postComponentAdaptationLMS[1] * 400.0f / (postComponentAdaptationLMS[1] + 27.13f),
            400.0f * postComponentAdaptationLMS[2] / (postComponentAdaptationLMS[2] + 27.13f)
    };

    float weightedRedGreen = qLMS[0] * 2.0f + qLMS[1];
    float achromaticResponse = ScalarMath.mulAddScale(qLMS[2], 0.05f, weightedRedGreen, chromaticInduction);

    // Arguments bind by position. nBg fills the adaptingLuminance parameter, chromaticInduction
    // fills both surroundFactor and chromaticInduction, and the last three are the luminance level
    // factor, its fourth root and the background induction.
    DEFAULT = new ColorAppearance(
        nBg,
        achromaticResponse,
        chromaticInduction,
        chromaticInduction,
        impactOfSurround,
        DISCOUNTING,
        adaptationFactors,
        luminanceLevelFactor,
        (float) Math.pow(luminanceLevelFactor, 0.25),
        backgroundInduction
    );
  }

  public final float surroundFactor;
  public final float adaptingLuminance;
  public final float achromaticResponse;
  public final float chromaticInduction;
  public final float[] chromaticAdaptationFactors;
  public final float luminanceLevelFactor;
  public final float luminanceFactorRoot;
  public final float backgroundInduction;
  public final float discounting;
  public final float impactOfSurround;

  public ColorAppearance(
      float adaptingLuminance,
      float achromaticResponse,
      float surroundFactor,
      float chromaticInduction,
      float impactOfSurround,
      float discounting,
      float[] chromaticAdaptationFactors,
      float luminanceLevelFactor,
      float luminanceFactorRoot,
      float backgroundInduction) {
    this.adaptingLuminance = adaptingLuminance;
    this.achromaticResponse = achromaticResponse;
    this.surroundFactor = surroundFactor;
    this.chromaticInduction = chromaticInduction;
    this.impactOfSurround = impactOfSurround;
    this.discounting = discounting;
    // The array is stored as passed, not copied, so writes through this field change the
    // instance's adaptation factors.
    this.chromaticAdaptationFactors = chromaticAdaptationFactors;
    this.luminanceLevelFactor = luminanceLevelFactor;
    this.luminanceFactorRoot = luminanceFactorRoot;
    this.backgroundInduction = backgroundInduction;
  }
}
