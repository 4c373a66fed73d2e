/*
 * Builds a one-sheet XLSX workbook in memory. Row 0 holds the headers, and each element r of rows
 * becomes sheet row r + 1, with its values in column order.
 */
package com.cyvotra.order.service.impl;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 导出用的单表工作簿：首行为表头，其后每行一条记录
 */
class Workbooks {

	/**
	 * Each value array is read by its own length, so its positions must line up with the headers.
	 */
	static Workbook of(String[] headers, List<Object[]> rows) {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet();
		Row head = sheet.createRow(0);
		for (int i = 0; i < headers.length; i++) {
			head.createCell(i).setCellValue(headers[i]);
		}
		for (int r = 0; r < rows.size(); r++) {
			Row row = sheet.createRow(r + 1);
			Object[] values = rows.get(r);
			for (int i = 0; i < values.length; i++) {
				Object value = values[i];
				// Every Number, including BigDecimal and Short, becomes a numeric cell holding its
				// double value.
				if (value instanceof Number) {
					row.createCell(i).setCellValue(((Number) value).doubleValue());
				} else if (value instanceof Date) {
					// Dates become text, not spreadsheet date cells, formatted in the JVM's
					// default time zone.
					row.createCell(i).setCellValue(DateFormatUtils.format((Date) value, "yyyy-MM-dd HH:mm:ss"));
				} else if (value != null) {
					// Any other type, such as Boolean, is written as its toString text.
					row.createCell(i).setCellValue(value.toString());
				}
			}
		}
		return workbook;
	}
}
