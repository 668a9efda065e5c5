package com.elvadex.lifecube.entity;

import com.example.mydatabaseutil.table.GatewayUserTable;

import java.util.List;

/**
 * Reply of gateway/gatewayDumpUser.life: the users of a gateway.
 */
public class GatewayUserEntity {
	private int resultCode;
	private String message;
	private List<GatewayUserTable> data;

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public List<GatewayUserTable> getData() {
		return data;
	}
}
