package com.galdetec.download.services;

/**
 * 下载服务
 */
public interface IDownloadService {
    //开始管理下载
    void startManage();
    //添加下载
    void addTask(String type);
    //暂停下载
    void pauseTask(String type);
    //继续下载
    void continueTask(String type);
    //删除下载
    void deleteTask(String type);

}
