package com.elvadex.lifecube.entity;

import com.elvadex.user.entity.Reply;
import com.example.mydatabaseutil.table.AlertTable;

import java.util.List;

/**
 * Reply of gateway/lookUpWarningDetail.life: the gateway's warnings.
 */
public class AlertInfo extends Reply<List<AlertTable>> {
}
