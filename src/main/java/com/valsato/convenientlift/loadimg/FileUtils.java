package com.valsato.convenientlift.loadimg;

import com.talbetor.application.DadaApplication;

import java.io.File;

public class FileUtils {
	/** Deletes the scaled copies of picked photos (the cache folder "formats"). */
	public static void deleteDir() {
		File[] files = new File(DadaApplication.context.getCacheDir(), "formats").listFiles();
		for (int i = 0; files != null && i < files.length; i++) files[i].delete();
	}
}
