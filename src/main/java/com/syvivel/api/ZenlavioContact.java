package com.syvivel.api;

/**
 * Common type of the entries of the contact tree: users (ZenlavioLocalContact), groups
 * (ZenlavioGroupContact) and organisation nodes (ZenlavioOrganize), which are listed together.
 */
public class ZenlavioContact {
}
