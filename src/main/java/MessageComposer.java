import com.siemens.mp.io.file.FileConnection;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * This class can be used to simplify composition of MMS and sending of sms to multiple
 * addresses...
 *
 **/
public class MessageComposer{
   /**
    * The mode value 1 also equals part type 1 (binary data), which is what sendToAll compares the
    * first part's type against.
    */
   public static final int TYPE_BINARY = 1;     //message types(mode)
   public static final int TYPE_MMS = 2;

   private int flags = 0;

   private int mode;                        //message type

   private Vector recipients;               //recipients & subject
   private Vector ccList;
   private Vector bccList;
   private String subject = "";
   private Vector parts;
   /**
    * Indexed by part type 0..6, in step with extensions; any other part type makes addPart throw
    * ArrayIndexOutOfBoundsException.
    */
   private String[] mimeTypes = {"text/plain","","text/plain","image/png","image/bmp","image/gif","image/jpeg"};
   private String[] extensions = {".txt",".bin",".txt",".png",".bmp",".gif",".jpg"};
   private String error = "";

   /**
    * Instantiate object
    *
    * @param album not used
    **/
   MessageComposer(Object album){
       recipients = new Vector();
       ccList = new Vector();
       bccList = new Vector();
       parts = new Vector();
   }



   /**
    * Add flag
    *
    * @param flag flag bits to set on this message
    **/
   public void addFlag(int flag){
       // Bits are only ever added here; reset is the only place that clears them.
       flags |= flag;
   }



   /**
    * Query if a flag has been set
    *
    * @param flag Query flag
    * @return true if flag is set
    **/
   public boolean hasFlag(int flag){
       // True when any of the given bits is set, not only when all of them are.
       return ((flags & flag) > 0);
   }




   /**
    * Set message type
    *
    * @param type Message type
    **/
   public void setMode(int type){
       mode = type;       
   }



   /**
    * Get message type
    * 
    * @return type
    **/
   public int getMode(){
       return mode;
   }



   /**
    * Set subject/body
    *
    * @param subject Subject/body of message
    **/
   public void setSubject(String subject){
       this.subject = subject;
   }



   /**
    * Get subject/body
    * 
    * @return String The subject/body of message
    **/
   public String getSubject(){
       return subject;
   }





   /**
    * Add unique address
    *
    * @param v
    * @param address
    **/
   private void addUnique(Vector v,String address){
       // Exact, case-sensitive match with compareTo, so "A@x" and "a@x" are both kept.
       boolean exists = false;
       for(int i=0;i < v.size();i++){
           if(((String)v.elementAt(i)).compareTo(address) == 0){
               exists = true;
               break;
           }
       }
       if(exists == false){
           v.addElement(address);
       }
   }



   /**
    * add recipient
    *
    * @param rec Recipient
    **/
   public void addRecipient(String rec){
        // Empty strings are ignored and duplicates dropped; a null recipient throws
        // NullPointerException on length().
        if(rec.length() != 0){
            addUnique(recipients,rec);            
        }        
   }



   /**
    * Add message part
    *
    * @param partType 0 - [String] text, 1 - [byte[]] binary data,
    *                 2 - [String] file path, 3..6 - [byte[]] image data
    * @param partObject An object of the supplied part type
    **/
   public void addPart(int partType,Object partObject){
       // In binary mode only the first part is kept; later parts are dropped without notice.
       if((mode == TYPE_BINARY) && (parts.size() > 0)){
           return;
       }
       // Part layout is {Integer type, payload, MIME type, file extension}; sendMms reads these
       // slots by index.
       Object[] part = {(new Integer(partType)),partObject,mimeTypes[partType],extensions[partType]};       
       if(partType == 2){
           // The extension is everything after the last '.', case-sensitive: "a.b.png" gives
           // "png" and "x.PNG" gives "PNG", sent as text/plain. A path with no '.' is
           // compared whole.
           int cp = ((String)partObject).lastIndexOf('.');
           String ext = ((String)partObject).substring(cp + 1);
           if(ext.compareTo("png") == 0){
               part[2] = "image/png";
               part[3] = ".png";
           }else if(ext.compareTo("bmp") == 0){
                part[2] = "image/bmp";
                part[3] = ".bmp";
           }else if(ext.compareTo("gif") == 0){
                part[2] = "image/gif";
                part[3] = ".gif";
           }else if(ext.compareTo("jpg") == 0){
                part[2] = "image/jpeg";
                part[3] = ".jpg";
           }else{
                part[2] = "text/plain";
                part[3] = ".txt";
           }
       }
       parts.addElement(part);
   }



   /**
    * Query part count
    *
    * @return int The number of parts in this message
    **/
   public int getPartCount(){
       return parts.size();
   }


   
   /**
    * Clear all message parts
    **/
   public void clearParts(){
       parts.removeAllElements();
   }




   /**
    * Send text message
    *
    * @param recipient
    * @return 0=success negative value if failure occurred.
    **/
   public int sendText(String recipient){
        // The subject is sent as the text body. Returns -1 if open or send fails; a failure in
        // close overwrites it with -2.
        MessageConnection conn = null;
        int status = 0;
        try{
            conn = (MessageConnection)Connector.open(recipient);
            TextMessage tm = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
            tm.setPayloadText(subject);
            conn.send(tm);
        }catch(Exception e){
            error = e.toString();
            status = -1;
        }finally{
            try{
                if(conn != null) conn.close();
            }catch(Exception e){
                error = e.toString();
                status = -2;
            }
        }
        return status;
   }



   /**
    * Send binary message
    *
    * @param recipient
    * @param data Binary data
    * @return 0=success negative value if failure occurred.
    **/
   public int sendBinary(String recipient,byte[] data){
        // Unlike sendText, a failure in close is ignored and does not change the status.
        MessageConnection conn = null;
        int status = 0;
        try{
            conn = (MessageConnection)Connector.open(recipient);
            BinaryMessage bm = (BinaryMessage)conn.newMessage(MessageConnection.BINARY_MESSAGE);            
            bm.setPayloadData(data);
            conn.send(bm);
        }catch(Exception e){
            error = e.toString();
            status = -1;
        }finally{
            try{
                if(conn != null) conn.close();
            }catch(Exception e){}
        }
        return status;
   }



   /**
    * Send to all recipients(will revert to using only 1st part)
    *
    * @return 0=success negative value if failure occurred.
    **/
   private int sendToAll(){
       int status = 0;
       for(int i=0;i < recipients.size();i++){
           String rec = "sms://"+recipients.elementAt(i);
           if(parts.size() > 0){
               Object[] part = (Object[])parts.elementAt(0);
               if(((Integer)part[0]).equals(new Integer(TYPE_BINARY))){
                   status = Math.min(status,sendBinary(rec,(byte[])part[1]));
               }               
           }else{
               status = Math.min(status,sendText(rec));
           }
       }
       return status;
   }


   /**
    * Always accepts the address; a non-numeric phone number only sets the error text.
    **/
   private boolean isValidAddress(String recipient){              
        if(recipient.indexOf('@') == -1){
            try{
                // '+' becomes '0' so that a leading international prefix parses as a number, e.g.
                // "+4912" becomes "04912". Addresses containing '@' are not checked.
                String ds = recipient.replace('+', '0');                
                Long.parseLong(ds);
            }catch(Exception e){
                error = "illegal email/phone no";
            }
        }        
        return true;   
   }


   /**
    * Send MMS to multiple recipients
    *
    * @return 0=success negative value if failure occurred.
    **/
   private int sendMms(){
        // Returns -6 for no recipients or a rejected address, -1 if the connection, message build
        // or send fails, and 0 on success.
        com.siemens.mp.wireless.messaging.MessageConnection conn = null;
        int status = 0;
        if(recipients.size() == 0){
            error = "no recipients in list";
            return -6;
        }
        String recipient = "mms://";
        String toStr = (String)recipients.elementAt(0);
        if(isValidAddress(toStr) == false){
            error = "bad recipient";
            status = -8;        
        }else{
            recipient = "mms://" + toStr;
        }
        if(status != 0){
            return status;
        }
        try{            
            // The connection is opened to the first recipient, and every recipient, the first
            // included, is then also added as a "to" address.
            conn = (com.siemens.mp.wireless.messaging.MessageConnection)Connector.open(recipient);
            com.siemens.mp.wireless.messaging.MultipartMessage mp = (com.siemens.mp.wireless.messaging.MultipartMessage)conn.newMessage("multipart");            
            mp.setSubject(subject);  
            //set recipients
            int toIndex = 0;
            try{
                for(toIndex=0;toIndex < recipients.size();toIndex++){ 
                    toStr = "mms://" + recipients.elementAt(toIndex);                                    
                    mp.addAddress("to",toStr);
                }
            }catch(Exception e){
                // toIndex is still the index of the entry that failed, so the message names it.
                error = "invalid 'to' address " + recipients.elementAt(toIndex);
                // Returning here still runs the finally block, so the connection is closed.
                return -6;
            }
            int ccIndex = 0;
            try{
                for(ccIndex=0;ccIndex < ccList.size();ccIndex++){   
                    toStr = (String)ccList.elementAt(ccIndex);                                    
                    mp.addAddress("cc",toStr);                    
                }
            }catch(Exception e){
                error = "invalid 'cc' address " + ccList.elementAt(ccIndex);
                return -6;
            }
            int bccIndex = 0;
            try{
                for(bccIndex=0;bccIndex < bccList.size();bccIndex++){ 
                    toStr = (String)bccList.elementAt(bccIndex);                                    
                    mp.addAddress("bcc",toStr);                    
                }
            }catch(Exception e){
                error = "invalid 'bcc' address " + bccList.elementAt(bccIndex);
                return -6;
            }
            
            for(int i=0;i < parts.size();i++){
                com.siemens.mp.wireless.messaging.MessagePart part = null;
                // Parts are taken from last added to first, so the part added last gets index 0 in
                // its content ID and location.
                Object[] partData = (Object[])parts.elementAt(parts.size() - (i + 1));
                if((partData == null) || (partData.length == 0)) continue;       
                String sn = FriendshipAlbum.formatPadded(i,4);
                String contId = "ID" + sn;
                // Content location is the index text followed by the stored extension, e.g.
                // ".png".
                String contLoc = sn + partData[3];
                switch(((Integer)partData[0]).intValue()){
                    case 0:
                        part = new com.siemens.mp.wireless.messaging.MessagePart(((String)partData[1]).getBytes("UTF-8"),(String)partData[2],contId,contLoc,"UTF-8");
                        break;
                    case 2:
                        try{
                            // A missing file or any exception here leaves part null. The part is
                            // then skipped and the message is still sent; only the error text
                            // records it.
                            FileConnection file = (FileConnection)Connector.open((String)partData[1]);                       
                            if((file != null) && file.exists()){
                                InputStream is = file.openInputStream();
                                part = new com.siemens.mp.wireless.messaging.MessagePart(is,(String)partData[2],contId,contLoc,"UTF-8");
                                // The stream is closed only after the MessagePart has been built
                                // from it.
                                if(is != null) is.close();
                                file.close();
                            }
                            }catch(Exception e){
                                error = e.toString();
                            }
                        break;
                    case 1:   //no break
                    case 3:   //no break
                    case 4:   //no break
                    case 5:   //no break
                    case 6:
                        part = new com.siemens.mp.wireless.messaging.MessagePart((byte[])partData[1],(String)partData[2],contId,contLoc,"UTF-8");
                        break;
                }                
                if(part != null){                    
                    mp.addMessagePart(part);
                }
            }    
            conn.send(mp);
        }catch(Exception e){
            error = "Cannot establish connection to '" + recipient + "'" + "\n" + e.toString();
            status = -1;
        }finally{
            try{
                if(conn != null) conn.close();
            }catch(Exception e){}
        }
        return status;
   }

   public int send(){
       // Returns -1 when there are no recipients or when the mode is neither TYPE_BINARY nor
       // TYPE_MMS.
       int status = -1;
       if(recipients.size() == 0){
           return status;
       }
       switch(mode){
           case TYPE_BINARY: status = sendToAll();
                            break;
           case TYPE_MMS:
                status = sendMms();
                break;
       }
       return status;
   }



   public void reset(){
       // -1 matches no message type, so send returns -1 until setMode is called again.
       mode = -1;
       flags = 0;
       subject = "";
       recipients.removeAllElements();
       ccList.removeAllElements();
       bccList.removeAllElements();
       parts.removeAllElements();
       error = "";
   }



   public String getError(){
       return error;
   }

}
