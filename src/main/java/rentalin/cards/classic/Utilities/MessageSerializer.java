/*
 * Turns a NetworkMessage into bytes with standard Java serialization and back, logging failures
 * through libGDX instead of throwing them. deserialize returns null and serialize returns an empty
 * array when anything fails, so callers must check for both results.
 */
package rentalin.cards.classic.Utilities;

import com.badlogic.gdx.Gdx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class MessageSerializer {

    /**
     * Deserialize Network Message from Byte Array.
     *
     * @return Deserialized Network Message
     */
    public static NetworkMessage deserialize(byte[] bytes) {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInput in = null;
        NetworkMessage nobj = null;

        try {
            in = new ObjectInputStream(bis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!NetworkMessage.class.getName().equals(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Unexpected class in network message");
                    return super.resolveClass(desc);
                }
            };
            Object obj = in.readObject();
            nobj = NetworkMessage.class.cast(obj);

        } catch (Exception ex) {
            Gdx.app.log("NetworkMessageSerializer", "IOException GetNetworkMessageFromByteArray: " + ex.getMessage());
        } finally {
            // in is still null if the stream header could not be read, hence the check before
            // closing.
            try {
                if (in != null)
                    in.close();
            } catch (IOException ex) {
                Gdx.app.log("NetworkMessageSerializer", "IOException GetNetworkMessageFromByteArray::close: " + ex.getMessage());
            }
        }

        return nobj;
    }


    /**
     * Serialize Network Message into Byte Array.
     *
     * @return Serialized Network Message
     */
    public static byte[] serialize(NetworkMessage nobj) {
        ByteArrayOutputStream Bos = new ByteArrayOutputStream();
        // Starts empty so that a failed write returns a zero-length array rather than null.
        byte[] bux = new byte[0];
        try {
            ObjectOutput out = new ObjectOutputStream(Bos);
            out.writeObject(nobj);
            out.flush();
            // The bytes are taken only after flush, so buffered object data is included.
            bux = Bos.toByteArray();
        } catch (IOException ex) {
            Gdx.app.log("NetworkMessageSerializer", "IOException GetByteFromNetworkMessage: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            try {
                Bos.close();
            } catch (IOException ex) {
                Gdx.app.log("NetworkMessageSerializer", "IOException GetByteFromNetworkMessage::close: " + ex.getMessage());
            }
        }

        return bux;
    }
}
