package com.elvadex.lifecube.entity;

import com.elvadex.user.entity.Reply;

import java.util.List;

/**
 * Reply of profile/profileDump.life: the gateway's profiles of one type.
 */
public class ProfilEntity extends Reply<List<ProfileInfo>> {
}
