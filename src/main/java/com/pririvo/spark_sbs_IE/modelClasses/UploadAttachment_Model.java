/*
 * Holds one chosen attachment as three strings (the selected path, the file name and the file
 * type), each stored as given with a getter and setter.
 */
package com.pririvo.spark_sbs_IE.modelClasses;

public class UploadAttachment_Model {
	String SelectedPath, FileName, FileType;

	public String getSelectedPath() {
		return SelectedPath;
	}

	public void setSelectedPath(String selectedPath) {
		SelectedPath = selectedPath;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFileType() {
		return FileType;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
	}
}
