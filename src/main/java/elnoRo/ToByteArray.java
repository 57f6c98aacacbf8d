/*
 * Turns Android Bitmaps and input streams into byte arrays, with four independent static methods.
 * One writes a lossless PNG, one steps JPEG quality down to meet a size limit, one crops to a
 * square RGB_565 copy and writes JPEG, and one reads a stream to its end. When needRecycle is
 * true, the source bitmap is freed, and the caller must not draw it afterwards.
 */
package elnoRo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ToByteArray {//Bitmap 图片转字节流
	public ToByteArray() {
	}

	//将Bitmap对象转换为byte[]
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		// PNG is lossless, so the quality value of 100 has no effect. Recycling waits until after
		// compress because compress still needs the pixels.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

	    if (needRecycle) {
	        bmp.recycle();
	    }
	 
	    byte[] result = output.toByteArray();
	    try {
	        output.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	 
	    return result;
	}


	//限制大小为 size_kb KB
	public static byte[] bitmap2Bytes(Bitmap bm, long size_kb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//设置位图的压缩格式，质量为100%，并放入字节数组输出流中
		bm.compress(Bitmap.CompressFormat.PNG, 100,  baos);
		//将字节数组输出流转化为字节数组byte[]
		byte[] bytes = baos.toByteArray();
		// Limit in bytes: size_kb 200 gives 204800. If the bitmap is still above the limit at
		// quality 20, that last oversized JPEG is returned anyway.
		long size=1024*size_kb;
		int options=100;
		//超过大小时依次以100%、90%……20%的质量重新压缩为JPEG
		while(bytes.length>size && options!=10){
			//重置baos即清空baos
			baos.reset();
			//这里压缩options%，把压缩后的数据存放到baos中
			bm.compress(Bitmap.CompressFormat.JPEG, options,  baos);
			//得到options%压缩后图片byte[]数组大小
			bytes = baos.toByteArray();
			//每次都减少10
			options-=10;
		}
		return baos.toByteArray();
	}




	//将Bitmap对象转换为byte[] 默认 降低画质 默认切割成正方形
	public static byte[] bmpToByteArray2(Bitmap bmp, boolean needRecycle) {
        int desWidth = 0;
        int desHeight = 0;
        // The side is the shorter edge. A 1080x1920 bitmap yields 1080x1080 taken from the
        // top-left corner, since src and dst both start at 0,0.
        if(bmp.getHeight() > bmp.getWidth()){
            desWidth = bmp.getWidth();
            desHeight = bmp.getWidth();
        } else{
            desWidth = bmp.getHeight();
            desHeight = bmp.getHeight();
        }
        // RGB_565 stores no alpha, so any transparency in the source is lost in the copy.
        Bitmap bitmap = Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Rect src = new Rect(0, 0, desWidth, desHeight);
        Rect dst = new Rect(0, 0, desWidth, desHeight);
        canvas.drawBitmap(bmp, src, dst, null);

	    if (needRecycle) {
	        bmp.recycle();
	    }
	 
		ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The temporary square bitmap can be freed here because its bytes are already in output.
        bitmap.recycle();
	    byte[] result = output.toByteArray();
	    try {
	        output.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	 
	    return result;
	}

	/**
	 * Reads one byte per call until read() returns -1. On any exception it prints the stack trace
	 * and returns null. The stream is not closed here, so the caller keeps ownership of it.
	 */
	public static byte[] inputStreamToByte(InputStream is) {
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while (-1 != (ch = is.read())) {
				bytestream.write(ch);
			}
			byte imgdata[] = bytestream.toByteArray();
			bytestream.close();
			return imgdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
