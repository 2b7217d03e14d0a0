package com.dream.calljar.bean;

parcelable IDmrCCall;
