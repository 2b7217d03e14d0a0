package com.syvivel.pnas.message.tlv.msg.obj;

import com.syvivel.pnas.message.tlv.annotation.TLVObject;

/**
 * One regrouped group in a group information notify: the same number and name as GroupInformation.
 */
@TLVObject
public class ReGroupInformation extends GroupInformation {
}
