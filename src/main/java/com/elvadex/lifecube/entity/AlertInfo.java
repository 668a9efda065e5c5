package com.elvadex.lifecube.entity;

import com.example.mydatabaseutil.table.AlertTable;

import java.util.List;

/**
 * Reply of gateway/lookUpWarningDetail.life: the gateway's warnings.
 */
public class AlertInfo {
	private int resultCode;
	private String message;
	private List<AlertTable> data;

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public List<AlertTable> getData() {
		return data;
	}
}
