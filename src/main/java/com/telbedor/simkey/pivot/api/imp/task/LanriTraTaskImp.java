package com.telbedor.simkey.pivot.api.imp.task;

public class LanriTraTaskImp {
}
