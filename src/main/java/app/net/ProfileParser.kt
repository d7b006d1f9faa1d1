/*
 * Builds one ContactAndProps from a stream of XML element events: a caller reports each start tag
 * by name to startElement, and each end tag, with the text gathered for it, to endElement. A
 * profile start tag creates the contact, and top-level field tags fill it through
 * applyContactField. Inside the photos, attrs and positions sections, fields go to one pending
 * Photo, ComplexAttribute or Position, which is appended to its list when its closing tag arrives
 * with an id above -1. Attribute type ids, names and categories are gathered separately into a map
 * shared by all attributes. When the profile closes, the lists and map are attached and the
 * contact is stored on DCApplication, and a hide block suppresses everything nested in it.
 */
package app.net

import android.util.Log

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Position

class ProfileParser {
    /**
     * Created fresh on each profile start tag; outside code can read it, but only this parser
     * assigns it.
     */
    var profileContact: ContactAndProps? = null
        private set

    /**
     * Set by a hide start tag and cleared by the matching hide end tag; while it is set, nested
     * tags are neither collected nor applied and both callbacks return false.
     */
    private var hidden = false

    /**
     * Each section keeps one item under construction beside the list it is appended to; a list
     * stays null until its first item with an id above -1 is closed, so an empty section leaves
     * the contact's list untouched.
     */
    private var photos: MutableList<Photo>? = null
    private var photo: Photo? = null

    private var attributes: MutableList<ComplexAttribute>? = null
    private var attribute: ComplexAttribute? = null

    private var position: Position? = null
    private var positions: MutableList<Position>? = null

    /**
     * Keyed by typeId and collected across every attr of the profile; typeName and typeCategory
     * update the entry for the current attribute's typeId, so they reach this map only when typeId
     * came first.
     */
    private val attributeTypes = HashMap<Long, AttributeType>()

    /**
     * At most one section flag is set at a time, because startElement sets one only when no
     * section is open and hide is off.
     */
    private var inPhotos = false
    private var inAttributes = false
    private var inPositions = false
    /**
     * Set when the profile closes and never cleared, so after that endElement applies no further
     * fields.
     */
    private var finished = false

    /**
     * Returns false for any tag before a profile start, for the hide tag itself and for tags
     * inside a hidden block; otherwise it returns true.
     */
    fun startElement(localName: String): Boolean {
        if (localName == "profile") {
            profileContact = ContactAndProps()
            return true
        }
        val contact = profileContact ?: return false
        // Section tags are recognised only at the contact's top level; an unknown tag there
        // changes nothing and still returns true.
        if (!inAttributes && !inPhotos && !inPositions && !hidden) {
            when(localName) {
                "photos" -> inPhotos = true
                "attrs" -> inAttributes = true
                "positions" -> inPositions = true
                "hide" -> { hidden = true; return false}
            }
        }else if (inPhotos) {
            // A new photo is opened only when none is pending, so a repeated photo tag reuses the
            // pending object.
            if (photo == null && localName == "photo") {
                photo = Photo()
            }
        }else if(inAttributes){
            if (attribute == null && localName == "attr") {
                attribute = ComplexAttribute()
            }
        }else if(inPositions){
            if(position == null && localName == "position") {
                // The position is stamped with the contact id known at this moment; its own id tag
                // later stamps it again.
                position = Position().apply { contactId = contact.contactId.toLong() }
            }
        }else if(hidden){
            return false
        }
        return true
    }

    /**
     * builder holds the text collected for the element being closed; when it is empty, a field tag
     * is skipped rather than written as an empty value.
     */
    fun endElement(localName: String, builder: StringBuilder): Boolean {

        // token end tags are rejected before any state is examined, even outside a profile.
        if (localName == "token")
            return false

        if (localName == "profile") {
            // Sections are attached only when the contact's id is above -1, that is, after a cid
            // or id tag was parsed; each list is copied onto the contact only when it has at least
            // one entry.
            profileContact?.let { p ->
                if (p.contactId.toLong() > -1L) {
                    photos?.let {
                        if (it.size > 0) {p.photos = it}
                    }
                    attributes?.let { attrs ->
                        if (attrs.size > 0) { p.attributes = attrs }
                    }
                    positions?.let { ps ->
                        if (ps.size > 0) { p.positions = ps }
                    }
                    // The whole type map is attached, including types whose attributes were never
                    // committed.
                    p.attributeTypes = attributeTypes
                    DCApplication.instance.contact = p
                }
            }
            // Clearing the section state here means that a later profile start begins with empty
            // lists.
            finished = true
            inAttributes = false
            inPhotos = false
            inPositions = false
            photo = null
            photos = null
            attribute = null
            attributes = null
            position = null
            positions = null
            return true
        }

        // Elements outside a profile, or after it has been closed, are ignored
        val contact = profileContact
        if (contact == null || finished) return false

        // At top level, every closing tag that carries text is treated as a contact field.
        if (!inAttributes && !inPhotos && !inPositions && !hidden) {
            if (builder.isNotEmpty())
                applyContactField(contact, localName, builder.toString())
        }
        else if (inPhotos) {

            // Closing a photo commits it only when its id is above -1; otherwise it stays pending
            // and later fields keep writing to the same object. Either way, the tag is not treated
            // as a field.
            if (localName.equals("photo", ignoreCase = true) && photo != null) {

                photo?.let { p ->
                    if (p.photoId > -1) {
                        photos = photos ?: ArrayList(5)
                        photos!!.add(p)
                        photo = null
                    }
                }
                return true
            }

            // Closing the section returns to top-level contact fields and leaves any pending photo
            // in place.
            if (localName.equals("photos", ignoreCase = true)) {
                inPhotos = false
                return true
            }
            if (builder.isNotEmpty()) {
                applyPhotoField(photo, localName, builder.toString())
            }
        }
        else if (inAttributes) {

            // Same commit rule as for photos: the attribute is appended and released only with an
            // id above -1.
            if (localName.equals("attr", ignoreCase = true) && attribute != null) {

                attribute?.let { attr ->
                    if (attr.attributeId > -1) {
                        attributes = attributes ?: ArrayList(10)
                        attributes!!.add(attr)
                        attribute = null
                    }
                }
                return true
            }

            if (localName.equals("attrs", ignoreCase = true)) {
                inAttributes = false
                return true
            }
            if (builder.isNotEmpty()) {
                applyAttributeField(attribute, localName, builder.toString())
            }

        }
        else if (inPositions) {

            // Positions follow the same rule, with positionId deciding the commit.
            if (localName.equals("position", ignoreCase = true) && position != null) {

                position?.let { pos ->
                    if (pos.positionId > -1) {
                        positions = positions ?: ArrayList(10)
                        positions!!.add(pos)
                        position = null
                    }
                }
                return true
            }

            if (localName.equals("positions", ignoreCase = true)) {
                inPositions = false
                return true
            }
            if (builder.isNotEmpty()) {
                applyPositionField(position, localName, builder.toString())
            }

        }
        else if (hidden) {
            // Only the matching hide end tag ends the hidden block; every tag inside it returns
            // false.
            if (localName.equals("hide", ignoreCase = true))
                hidden = false
            return false
        }
        return true
    }

    /**
     * Matches tag names without regard to case, and both cid and id set the id; numeric fields go
     * through toLong, so non-numeric text throws NumberFormatException out of endElement.
     */
    private fun applyContactField(contact: ContactAndProps, name: String, value: String) {
        if (name.equals("cid", ignoreCase = true) || name.equals("id", ignoreCase = true)) {
            contact.contact.contactId = value.toLong()
        } else if (name.equals("preferredName", ignoreCase = true)) {
            contact.contact.preferredName = value
        } else if (name.equals("firstName", ignoreCase = true)) {
            contact.contact.firstName = value
        } else if (name.equals("middleName", ignoreCase = true)) {
            contact.contact.middleName = value
        } else if (name.equals("lastName", ignoreCase = true)) {
            contact.contact.lastName = value
        } else if (name.equals("suffix", ignoreCase = true)) {
            contact.contact.suffix = value
        } else if (name.equals("photoid", ignoreCase = true)) {
            contact.contact.photoId = value.toLong()
        } else {
            Log.d("ProfileProcessor", "Cannot recognize contact xml tag name [$name]")
        }
    }

    /**
     * While no photo is pending, the safe calls make every write here a no-op; the id tag also
     * stamps the photo with the contact's id.
     */
    private fun applyPhotoField(photo: Photo?, name: String, value: String) {
        if (name.equals("pid", ignoreCase = true) || name.equals("id", ignoreCase = true)) {
            photo?.photoId = value.toLong()
            profileContact?.let { contact ->
                photo?.let {
                    it.contactId = contact.contactId.toLong()
                }
            }
        } else if (name.equals("url", true)) {
            photo?.photoUrl = value
        } else if (name.equals("uploadDateTime", true)) {
            photo?.uploadDateTime = value
        } else {
            Log.d("ProfileProcessor", "Cannot recognize photo xml tag name [$name]")
        }
    }

    private fun applyAttributeField(attribute: ComplexAttribute?, name: String, value: String) {
        if (name.equals("aid", ignoreCase = true) || name.equals("id", ignoreCase = true)) {
            attribute?.attributeId = value.toLong()
            profileContact?.let { contact ->
                attribute?.contactId = contact.contactId.toLong()
            }
        } else if (name.equals("typeId", ignoreCase = true)) {
            val typeId = value.toLong()
            attribute?.attributeTypeId = typeId
            // The first attribute with a given typeId creates the map entry and later ones reuse
            // it, so typeName and typeCategory from any attribute overwrite that shared entry.
            if (!attributeTypes.containsKey(typeId))
                attributeTypes[typeId] = AttributeType().apply {
                    attributeTypeId = typeId
                }
        } else if (name.equals("typeName", ignoreCase = true)) {
            // The lookup uses the current attribute's typeId; with no attribute or an unknown id
            // it yields null, and only the attribute is updated.
            val attrType = attributeTypes[attribute?.attributeTypeId]
            attribute?.attributeTypeName = value
            attrType?.name = value
        } else if (name.equals("typeCategory", ignoreCase = true)) {
            attribute?.category = value
            val attrType = attributeTypes[attribute?.attributeTypeId]
            attrType?.category = value
        } else if (name.equals("vms_md", ignoreCase = true)) {
            attribute?.vms_modified_date = value
        } else if (name.equals("validated", ignoreCase = true)) {
            attribute?.validated = "yes".equals(value, ignoreCase = true) || "no".equals(value, ignoreCase = true) && "yes".equals(value, ignoreCase = true) || value.toBoolean()
        } else if (name.contains("value")) {
            val valueIndex = name.substring(5)
            if (valueIndex.isNotEmpty()) {
                try {
                    val index = valueIndex.toInt()
                    if (index in 1..10) {
                        if (attribute != null) {
                            attribute.setValue(index, value)
                        }
                    }
                } catch (e: NumberFormatException) {
                    Log.d("ProfileProcessor", "Wrong attribute value index [$valueIndex]")
                }
            }
        } else if (name.contains("v")) {
            val valueIndex = name.substring(1)
            if (valueIndex.isNotEmpty()) {
                try {
                    val index = valueIndex.toInt()
                    if (index in 1..10) {
                        if (attribute != null) {
                            attribute.setValue(index, value)
                        }
                    }
                } catch (e: NumberFormatException) {
                    Log.d("ProfileProcessor", "Wrong attribute value index [$valueIndex]")
                }
            }
        } else {
            Log.d("ProfileProcessor", "Cannot recognize attribute xml tag name [$name]")
        }
    }

    private fun applyPositionField(position: Position?, name: String, value: String) {
        // Unlike photos and attributes, only the plain id tag sets the position id, and type is
        // parsed as a numeric position type id.
        if (name.equals("id", ignoreCase = true)) {
            position?.positionId = value.toLong()
            profileContact?.let { contact ->
                position?.contactId = contact.contactId.toLong()
            }
        } else if (name.equals("type", ignoreCase = true)) {
            position?.positionTypeId = value.toLong()
        } else if (name.equals("startDate", ignoreCase = true)) {
            position?.startDate = value
        } else if (name.equals("endDate", ignoreCase = true)) {
            position?.endDate = value
        }
        else {
            Log.d("ProfileProcessor", "Cannot recognize attribute xml tag name [$name]")
        }
    }

    companion object
}
