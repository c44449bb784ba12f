package br.com.elnevio.framework.utils;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Helpers for copying, deleting and converting files, mostly inside the app's private files
 * directory.
 */
public class FileUtils {

	/**
	 * Copia um arquivo.
	 * 
	 * @param in
	 *            arquivo de origem.
	 * @param out
	 *            arquivo de destino.
	 */

	public static boolean copyFile(File in, File out) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		// Any exception while opening or copying yields false, but an IOException from close() in
		// finally still propagates.
		try {
			inChannel = new FileInputStream(in).getChannel();
			outChannel = new FileOutputStream(out).getChannel();
			// Copies inChannel.size() bytes starting at destination position 0. FileOutputStream
			// has already truncated the destination.
			outChannel.transferFrom(inChannel, 0, inChannel.size());

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
		return true;
	}

	public static boolean deleteFile( String pathFile ) {
		boolean deleted = false;
		try {
			// A missing file, a failed delete or a null path (NullPointerException, caught) all
			// give false.
			deleted = new File(pathFile).delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}
	
	/**
	 * Lê o arquivo local e retorna um array de bytes.
	 * 
	 * @param fileName
	 *            Nome do arquivo local.
	 * @return array de bytes, null caso ocorra algum erro ou não encontre o
	 *         arquivo.
	 */
	public static byte[] fileToByteArray(String fileName, Activity actv) {

		byte[] temp = null;
		try {

			// Starts with 2 MB of capacity. ByteArrayBuffer grows past that for larger files.
			ByteArrayBuffer baos = new ByteArrayBuffer( 1024 * 1024 * 2);

			int tamanhoBuffer = 1024;

			byte[] buffer = new byte[tamanhoBuffer];

			// A missing file throws FileNotFoundException, which the outer catch turns into a null
			// result.
			FileInputStream filePhoto = actv.openFileInput(fileName);

			try {
				int len = 0;
				while ((len = filePhoto.read(buffer)) > 0) {
					baos.append(buffer, 0, len);
				}
			} catch (Exception e) {
				return null;
			} finally {
				filePhoto.close();
			}

			temp = baos.toByteArray();

		} catch (Exception e) {
		}

		return temp;
	}

	public static String fileToString(String fileName, Activity actv) {

		String temp = null;
		try {

			StringBuilder baos = new StringBuilder();

			FileInputStream filePhoto = actv.openFileInput(fileName);

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(filePhoto, "UTF-8"));
				// Read in blocks, so the text keeps its line breaks as in the file.
				char[] buffer = new char[1024];
				int len;
				while ((len = reader.read(buffer)) > 0) {
					baos.append(buffer, 0, len);
				}

			} catch (Exception e) {
				return null;
			} finally {
				filePhoto.close();
			}

			temp = baos.toString();

		} catch (Exception e) {
		}

		return temp;
	}

	public static File byteArrayToFile(String fileName, byte[] filesInBytes,
									   Activity actv) {

		File returnFile = null;
		OutputStream out = null;

		try {
			ByteArrayInputStream inputStream2 = new ByteArrayInputStream(
					filesInBytes);

			// MODE_PRIVATE replaces any existing file of that name in the app's files directory.
			out = actv.openFileOutput(fileName,
					Activity.MODE_PRIVATE);

			byte[] buf = new byte[1024];
			int len;
			while ((len = inputStream2.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			inputStream2.close();

			// The returned File is the written one, in the files directory. It is null if any step
			// failed.
			returnFile = new File(actv.getFilesDir(), fileName);
		} catch (Exception e) {
			// A failed write still closes the file.
			try { out.close(); } catch (Exception ignored) { }
		}

		return returnFile;
	}

}
