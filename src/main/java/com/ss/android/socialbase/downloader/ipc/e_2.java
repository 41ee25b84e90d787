package com.ss.android.socialbase.downloader.ipc;

public abstract class e_2 implements app.download.service.ConnectionFactory {
}
