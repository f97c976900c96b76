/*
 * Builds one file section of a multipart body. The constructor precomputes a header from the
 * owning MultipartEntity's boundary, Content-Disposition and Content-Type bytes. writeTo streams
 * that header, then the file bytes, then a trailing CRLF, and reports every chunk to the owner
 * through addWritten. getContentLength adds up the same three pieces, so the length it reports
 * matches what writeTo emits.
 */
package com.brivetor.android.sdk.multipart;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @ClassName: FilePart
 * @Description: 文件上传辅助类
 */
class FilePart {

	final MultipartEntity owner;

	/**
	 * 文件头标识
	 */
	public byte[] header;
	public File file;

	public FilePart(MultipartEntity owner, String name, File file, String type) {
		this.owner = owner;
		// owner must be assigned before this call, because createHeader reads its boundary and
		// header helpers.
		this.header = createHeader(name, file.getName(), type);
		this.file = file;
	}

	/**
	 * 创建文件头
	 */
	private byte[] createHeader(String name, String filename, String type) {
		ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
		try {
			headerStream.write(owner.boundary);
			headerStream.write(owner.contentDisposition(name, filename));
			headerStream.write(owner.contentType(type));
			headerStream.write(MultipartEntity.HEADER_END);
			headerStream.write(MultipartEntity.CRLF);
		} catch (IOException e) {
			Log.e("SimpleMultipartEntity", "createHeader ByteArrayOutputStream exception", e);
		}
		return headerStream.toByteArray();
	}

	public long getContentLength() {
		// Example: a 10,000-byte file with a 120-byte header gives 10,120 plus the CRLF length.
		return this.file.length() + MultipartEntity.CRLF.length + this.header.length;
	}

	/**
	 * 写文件数据流
	 */
	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(this.header);
		owner.addWritten(this.header.length);
		FileInputStream fis = new FileInputStream(this.file);
		try {
			byte[] buf = new byte[4096];// 4k缓冲
			int got;
			// read may return fewer than 4096 bytes, so only the got bytes are written and
			// counted.
			while ((got = fis.read(buf)) != -1) {
				outstream.write(buf, 0, got);
				owner.addWritten(got);
			}
			outstream.write(MultipartEntity.CRLF);
			owner.addWritten(MultipartEntity.CRLF.length);
			outstream.flush();
		} finally {
			IoUtils.closeQuietly(fis);
		}
	}

}
