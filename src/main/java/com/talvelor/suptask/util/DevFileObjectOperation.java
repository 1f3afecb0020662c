/*
 * Saves and loads objects using Java serialization. The writers turn a path and file name into a
 * File through the inherited createFile and stream the object into it; the readers do the reverse.
 * Failures are never thrown to the caller: a failed write returns false and a failed read returns
 * null. A file that cannot be deserialized is deleted, so later reads find no data.
 */
package com.talvelor.suptask.util;

import com.pelvodex.market.ui.util.DevFileBaseOperationn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DevFileObjectOperation extends DevFileBaseOperationn {


  
  /**
   * 将一个对象保存到指定的文件
   * @param filename 文件名
   * @param object 要保存的对象
   * @return 是否保存成功
   */
  public boolean writeObject(String filename,Object object){
    // Passes an empty relative path, so the file goes wherever createFile places a bare file name.
    return writeObject("", filename, object);
  }
  /**
   * 将一个对象保存到指定文件夹
   * @param filePath 相对路径
   * @param filename 文件名，如tmp.dat
   * @param object 要保存的对象，对象和对象里面包含的属性对象都要实现Serializable接口
   * @return 是否保存成功
   */
  public boolean writeObject(String filePath,String filename,Object object){
    File file=createFile(filePath, filename);
    return writeObject(file, object);
  }
  
  /**
   * 写入序列化对象
   */
  public boolean writeObject(File file, Object object) {
    // Becomes true only after both writeObject and flush succeed. Any exception, including an
    // object graph that is not Serializable, leaves it false.
    boolean result=false;
    FileOutputStream fileOutputStream = null;
    ObjectOutputStream outputStream= null;
    try {
      //建立文件输出流
      fileOutputStream = new FileOutputStream(file);
      //建立对象输出流
      outputStream = new ObjectOutputStream(fileOutputStream);
      outputStream.writeObject(object);
      outputStream.flush();
      result=true;
      LogUtil.d("filePath : "+file.getAbsolutePath());
    } catch (Exception e) {
      LogUtil.e(e.getMessage());
      
    }finally{
      // Each stream is closed in its own try, so a failure closing the object stream still lets
      // the file stream close.
      try{
        if(outputStream != null){
          outputStream.close();
        }
      }catch(Exception ex){
        LogUtil.e(ex.getMessage());
      }
      try{
        if(fileOutputStream !=null ){
          fileOutputStream.close();  
        }
      }catch(Exception ex){
        LogUtil.e(ex.getMessage());
      }
    }
    return result;
  }
  
  /**
   * 从文件读取对象，文件为空时返回null
   * @param filePath 相对路径
   * @param fileName 文件名，如tmp.data
   * @return 读取到的对象
   */
  public Object readObject(String filePath,String fileName){
    File file=createFile(filePath, fileName);
    // File.length() returns 0 for both an empty file and a missing one, so either case returns
    // null without attempting to deserialize.
    if(file.length()>0){
      return readObject(file);
    }else{
      return null;
    }
  }
  
  /**
   * 从文件读取序列化对象，读取失败时删除该文件
   * @param file 文件
   * @return 读取到的对象
   */
  public Object readObject(File file) {
    FileInputStream fileInputStream=null;
    ObjectInputStream inputStream=null;
    Object result=null;
    try {
      fileInputStream = new FileInputStream(file);
      inputStream = new ObjectInputStream(fileInputStream);

      result = inputStream.readObject();
      LogUtil.d("filePath : "+file.getAbsolutePath());
    } catch (Exception e) {
      // Any read failure, such as a truncated file or an incompatible class, deletes the file; the
      // method then returns null.
      if(file!=null){
        file.delete();
      }
      LogUtil.e(e.getMessage());
    } finally{
      try {
        if(inputStream != null){
          inputStream.close();
        }
        if(fileInputStream !=null){
          fileInputStream.close();
        }
      } catch (IOException e) {
        LogUtil.e(e.getMessage());
      }
    }
    return result;
  }
  
}
