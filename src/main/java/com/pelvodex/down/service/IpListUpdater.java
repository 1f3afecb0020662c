package com.pelvodex.down.service;

import com.pelvodex.down.codec.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class IpListUpdater implements Runnable{
    final DownService service;
    IpListUpdater(DownService downService) {
        this.service = downService;
    }

    @Override
    public void run() {
        try{
            String ips = HttpUtil.getInstance().get("http://xml.market.example/v18/iplist_for_hijacking.txt");
            service.logMessage("开始更新服务器端ip下载列表:"+ips);
            JSONArray array = new JSONObject(ips).getJSONArray("iplist");
            if(array.length()>0) {
                String[] hosts = new String[array.length()];
                for (int j = 0; j < hosts.length; j++) {
                    hosts[j] = "http://" + array.getString(j);
                    service.logMessage("更新服务器ip下载列表:"+hosts[j]);
                }
                DownService.serverHosts = hosts;
            }
        }catch (Exception e){service.logException(e);}
    }
}
