/*
 * Writes JSON text or an Excel workbook straight to the servlet response, bypassing message
 * converters.
 */
package com.cyvotra.common.web.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * 直接写出应答
 */
public class ResponseUtils {

	public static void renderJson(HttpServletResponse response, String json) throws IOException {
		response.setStatus(HttpServletResponse.SC_OK);
		response.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json);
		// Flushing commits the response, so the status and headers are sent at this point.
		response.getWriter().flush();
	}

	public static void exportExcel(HttpServletRequest request, HttpServletResponse response, String fileName,
			Workbook workbook) throws IOException {
		response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		response.setHeader("Content-Disposition",
				"attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()));
		try (OutputStream out = response.getOutputStream()) {
			workbook.write(out);
		}
		// The output stream is closed by try-with-resources before the workbook itself is closed.
		workbook.close();
	}
}
