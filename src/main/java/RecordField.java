/*
 * A titled entry whose type selects how it is shown and stored; type 3 holds a millisecond time as
 * text and type 7 holds an image instead of text. readFrom and writeTo use a layout of id, title,
 * type, flags and then text for every type except 7. The image of a type 7 entry is written to a
 * separate file named prefix, id and ".jpg", and loadImage reads it back later. toBytes and
 * readPartial use the same layout without the id.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.lcdui.Image;

/**
 * A single field of a record: a titled text, date or image entry.
 * Type 7 is an image entry whose picture is stored in a separate jpg file.
 **/
public class RecordField{

	/**
	 * Each new entry gets a fresh id from FriendshipAlbum.nextId(); the image passes through
	 * setImage and is copied.
	 */
	RecordField(String sTitle,String sText,Image image,int type,int flags){
		id = FriendshipAlbum.nextId();
		title = sTitle;
		text = sText;
		this.type = type;
                this.flags = flags;
		setImage(image);
	}


/**
 * Keeps the source's id, so both objects refer to the same image file. With a null source every
 * field keeps its default (id 0, null strings).
 */
RecordField(RecordField rf){
            if(rf == null) return;
		id = rf.id;
		title = rf.title;
		text = rf.text;
		type = rf.type;
                flags = rf.flags;
		setImage(rf.image);
	}


	RecordField(DataInputStream dis){
		readFrom(dis);
	}





	RecordField(){
            id = FriendshipAlbum.nextId();
	}


        /**
         * Image.createImage(Image) stores an immutable copy, so later drawing on the caller's
         * image does not change this entry.
         */
        public void setImage(Image image){
               if(image != null){
			this.image = Image.createImage(image);
		}else{
                    this.image = null;
                }
        }



        public Image getImage(){
            return image;
        }




        public boolean hasFlag(int f){
            return ((flags & f) > 0);
        }



	/**
	 * Fields are overwritten in stream order, so on a failure part of them may already hold new
	 * values while false is returned. The image is dropped and must be fetched again with
	 * loadImage.
	 */
	public boolean readFrom(DataInputStream dis){

		try{
                    id = dis.readInt();
                    title = FriendshipAlbum.readString(dis);
                    type = dis.readInt();
                    flags = dis.readInt();
                    image = null;
                    if(type != 7){
			text = FriendshipAlbum.readString(dis);
                    }
                    return true;
		}catch(Exception e){
		}
              return false;
	}


 	/**
 	 * For type 7 the text is not written, and the image file is written only when both the image
 	 * and the prefix are non-null. Any exception, including one from saving the image, returns
 	 * false.
 	 */
 	public boolean writeTo(DataOutputStream dos,String prefix){
            try{
                dos.writeInt(id);
                FriendshipAlbum.writeString(title, dos);
                dos.writeInt(type);
                dos.writeInt(flags);
                if(type == 7 ){
                    if((image != null) && (prefix != null)){
                        FriendshipAlbum.saveImage(image,prefix + id + ".jpg",2);
                    }
                }else{
                    FriendshipAlbum.writeString(text, dos);
                }
                return true;
            }catch(Exception e){
            }
            return false;
	}


	/**
	 * Estimates memory use, not stream length: 2 bytes per char plus 2 for each string, and 4 per
	 * pixel. Example: title "Ab", null text, no image gives 4+2+4+2+4+4 = 20.
	 */
	public int getSize(){
            int size = 4; //id
            size += 2;
            if(title != null){
                size += title.length() * 2;
            }
            size += 2;
            if(text != null){
                size += text.length() * 2;
            }
            size += 4;   //type
            size += 4;   //flags
            if(image != null){
                size += image.getWidth() * image.getHeight() * 4;
            }
            return size;
	}



        /**
         * Loads only for type 7 and only when no image is held; the prefix must match the one
         * passed to writeTo.
         */
        public void loadImage(String prefix){
            if(type == 7){
                if(image == null){
                    image = FriendshipAlbum.loadImage(prefix + id + ".jpg");
                }
            }
        }



        public void clearImage(){
            image = null;
        }



        /**
         * For type 3, empty or unparsable text gives time 0. Type 7 shows the title alone.
         */
        public String getDisplayText(){
            String s = "";
            if(title != null){
                s = title + "\n";
            }
            switch(type){
                default: if(text != null){
                            s += text + "\n";
                        }
                        break;
                case 7: break;
                case 3: 
                        long tm = 0;
                        if((text != null) && (text.length() > 0)){
                            try{
                                tm = Long.parseLong(text);
                            }catch(Exception e){}
                        }
                        Date date = new Date();
                        date.setTime(tm);
                        s += date.toString() + "\n";
                        break;
            }
            return s;
        }



        /**
         * Returns null when writing fails.
         */
        public byte[] toBytes(){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            byte[] data = null;
            try{
                FriendshipAlbum.writeString(title, dos);
                dos.writeInt(type);
                dos.writeInt(flags);
                if(type != 7){
                    FriendshipAlbum.writeString(text, dos);
                }
                dos.flush();
                data = baos.toByteArray();
                }catch(Exception e){
            }finally{
                try{
                    if(dos != null) dos.close();
                    dos = null;
                }catch(Exception e){}
            }
            return data;
        }



        /**
         * Reads what toBytes wrote: the id is left as it was, and for type 7 the old text is kept.
         */
        public boolean readPartial(DataInputStream dis){
            if(dis == null) return false;
            boolean success = false;
            try{
                title = FriendshipAlbum.readString(dis);
                type = dis.readInt();
                flags = dis.readInt();
                if(type != 7){
                    text = FriendshipAlbum.readString(dis);
                }
                success = true;
            }catch(Exception e){
            }
            return success;
        }



	public String title;

	public String text;

	public int type;

        private int flags;

        private Image image;


	/**
	 * Part of the image file name, so changing it detaches a type 7 entry from its stored picture.
	 */
	public int id;

}
