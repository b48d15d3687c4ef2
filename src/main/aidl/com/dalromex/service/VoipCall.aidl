package com.dalromex.service;

parcelable VoipCall;
