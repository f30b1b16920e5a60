/*
 * Holds shared constants: the photo album folder, the accepted image extensions, and the grid
 * column and padding values.
 */
package com.calvefen;

import java.util.Arrays;
import java.util.List;

public class AppConstant {
	public static final String PHOTO_ALBUM = "/NatureObservation_Photo/";
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
	public static final int NUM_OF_COLUMNS = 3;
	public static final int GRID_PADDING = 8;
}
