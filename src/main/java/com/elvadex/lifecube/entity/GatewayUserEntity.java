package com.elvadex.lifecube.entity;

import com.elvadex.user.entity.Reply;
import com.example.mydatabaseutil.table.GatewayUserTable;

import java.util.List;

/**
 * Reply of gateway/gatewayDumpUser.life: the users of a gateway.
 */
public class GatewayUserEntity extends Reply<List<GatewayUserTable>> {
}
