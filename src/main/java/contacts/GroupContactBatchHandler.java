package contacts;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Contact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Position;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncedModel;

import app.net.ContactBatchHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes each batch of contacts from a contact-list reply to Room: the contact rows with their
 * attributes, photos and positions, the base row of the contact listing (complex_contacts), and a
 * synced_model marker under the sync id so the sweep of that sync keeps them. Counts what it wrote.
 */
public class GroupContactBatchHandler extends ContactBatchHandler {

    private final long syncId;
    private int total = 0;

    public GroupContactBatchHandler(long syncId, Long accountId) {
        this.syncId = syncId;
    }

    @Override
    public void onContactsBatch(List<ContactAndProps> batch) {
        List<Contact> contacts = new ArrayList<>(batch.size());
        List<Attribute> attributes = new ArrayList<>();
        List<Photo> photos = new ArrayList<>();
        List<Position> positions = new ArrayList<>();
        List<ComplexContact> listing = new ArrayList<>(batch.size());
        for (ContactAndProps props : batch) {
            contacts.add(props.contact);
            if (props.getAttributes() != null) attributes.addAll(props.getAttributes());
            if (props.getPhotos() != null) photos.addAll(props.getPhotos());
            if (props.getPositions() != null) positions.addAll(props.getPositions());
            listing.add(toListingRow(props));
        }
        AppDatabase db = AppDatabase.shared();
        db.contactModel().insert(contacts);
        db.syncedModelDao().insert(SyncedModel.from(syncId, contacts));
        if (!attributes.isEmpty()) db.attributeModel().insert(attributes);
        if (!photos.isEmpty()) db.photoModel().insert(photos);
        if (!positions.isEmpty()) db.positionModel().insert(positions);
        db.complexContactModel().insert(listing);
        total += contacts.size();
    }

    /**
     * The listing row's own columns; the group, position, phone and e-mail columns are filled by
     * the DAO's insert*Attrs() once the sync has stored groups and attributes.
     */
    private static ComplexContact toListingRow(ContactAndProps props) {
        Contact contact = props.contact;
        ComplexContact row = new ComplexContact();
        row.setContactId(contact.getContactId());
        row.setType(contact.getType());
        row.setTitle(contact.getTitle());
        row.setPreferredName(contact.getPreferredName());
        row.setFirstName(contact.getFirstName());
        row.setMiddleName(contact.getMiddleName());
        row.setLastName(contact.getLastName());
        row.setSuffix(contact.getSuffix());
        row.setOrd_lastName(contact.getLastName() == null ? null : contact.getLastName().toLowerCase(Locale.ROOT));
        if (props.getPhotos() != null) {
            for (Photo photo : props.getPhotos()) {
                if (contact.getPhotoId() != null && contact.getPhotoId().equals(photo.getPhotoId())) {
                    row.setPhotoUrl(photo.getPhotoUrl());
                    row.setThumbnailUrl(photo.getThumbnailUrl());
                }
            }
        }
        return row;
    }

    @Override
    public int getTotalCount() {
        return total;
    }
}
