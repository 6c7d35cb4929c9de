// Stand-in for the P2P client (com.yunfan.net): its event callback.
package com.yunfan.net;

public interface IYfCallBack {
    void CallBack(int id, String buf);
}
