package checkin.ui

import actions.ItemAction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import app.homepage.FilestackUploadTask
import app.ui.ScreenView
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.request.ImageRequest
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import feed.FeedFileViewHolder
import feed.FeedPhotoViewHolder
import feed.FeedScrollViewHolder
import feed.FeedTextViewHolder
import feed.FeedViewHolder
import results.ReactionTaskResult
import tasks.ResultType
import tasks.TaskResult
import types.ItemType

/**
 * Paged activity feed: one row per item (text, photo, file or event), with its poster, date, like
 * and comment counts, a Like/Unlike button (run as a LikeItem task through the screen) and a
 * Comments button (opens the host's comments screen). Photos are fetched into the disk cache, from
 * where a tap opens them. featureMap holds the feed's per-group features as the screen loaded them.
 */
class FeedController(
    private val imageLoader: ImagePipeline,
    private val primaryColor: Int,
    private val controller: ScreenView?,
    private val featureMap: Map<Long, Set<String>>?,
    private val listener: Listener,
) : PagedListAdapter<AppSubItem, FeedViewHolder>(DIFF) {

    interface Listener {
        fun onSubItemClick(item: AppSubItem)
        fun onRefreshRequest()
    }

    /** Comment counts the comments screen reported since the list was loaded, by filebucket item id. */
    private val newComments = HashMap<String, Int>()
    /** Items whose like or unlike is on its way, by filebucket item id. */
    private val pendingLikes = HashSet<String>()

    override fun getItemViewType(position: Int): Int = when (ItemType.fromType(getItem(position)?.type)) {
        ItemType.PHOTO -> TYPE_PHOTO
        ItemType.FILE -> TYPE_FILE
        ItemType.CALENDAR, ItemType.EVENT -> TYPE_SCROLL
        else -> TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_PHOTO -> FeedPhotoViewHolder(inflater.inflate(R.layout.feed_row_photo, parent, false))
            TYPE_FILE -> FeedFileViewHolder(inflater.inflate(R.layout.feed_row_file, parent, false))
            TYPE_SCROLL -> FeedScrollViewHolder(inflater.inflate(R.layout.feed_row_scroll, parent, false))
            else -> FeedTextViewHolder(inflater.inflate(R.layout.feed_row_text, parent, false))
        }
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val item = getItem(position)
        if (item == null) {
            holder.clearText()
            return
        }
        holder.name?.text = item.postedby_name
        holder.description?.text = item.postLoadedApplication?.name
        holder.date?.text = item.date_inst
        holder.topLeftText?.text = item.category
        holder.topRightText?.text = item.type
        holder.profilePicture?.setImageURI(item.postedbyPhoto)
        when (holder) {
            is FeedPhotoViewHolder -> {
                val url = item.image ?: item.url
                holder.photoName?.text = item.name
                holder.contentPhoto?.setImageURI(url)
                url?.let { imageLoader.prefetchToDiskCache(ImageRequest.fromUri(it), null) }
                holder.itemDescription?.text = item.description
            }
            is FeedFileViewHolder -> {
                holder.content?.text = item.name
                holder.fileType?.text = item.url?.substringAfterLast('.', "")?.uppercase()
                holder.downloadIcon?.setColorFilter(primaryColor)
                holder.itemDescription?.text = item.description
            }
            is FeedScrollViewHolder -> {
                holder.title?.text = item.name
                holder.content?.text = item.date_inst
                holder.scrollDescription?.text = item.description
            }
            is FeedTextViewHolder -> {
                holder.title?.text = item.name
                holder.content?.text = item.description
            }
        }
        bindReactions(holder, item)
        holder.itemView.setOnClickListener { listener.onSubItemClick(item) }
    }

    private fun bindReactions(holder: FeedViewHolder, item: AppSubItem) {
        val key = item.filebucket_item_id
        val comments = key?.let { newComments[it] } ?: item.comments_count
        holder.likeCount?.text = item.likes_count.toString()
        holder.commentCount?.text = comments.toString()
        holder.likeIcon?.setColorFilter(primaryColor)
        holder.commentIcon?.setColorFilter(primaryColor)
        holder.commentButtonImage?.setColorFilter(primaryColor)
        holder.likeButtonText?.setText(if (item.isLiked) R.string.feed_unlike else R.string.feed_like)
        if (item.isLiked) holder.likeButtonImage?.setColorFilter(primaryColor) else holder.likeButtonImage?.clearColorFilter()
        holder.likeButton?.isEnabled = key != null && !pendingLikes.contains(key)
        holder.likeButton?.setOnClickListener { like(item) }
        holder.commentButton?.setOnClickListener {
            (controller?.activity as? dialogs.FragmentType.Listener)?.openComments(item)
        }
    }

    private fun like(item: AppSubItem) {
        val screen = controller ?: return
        val key = item.filebucket_item_id ?: return
        if (!pendingLikes.add(key)) return
        refresh(key)
        val receiver = screen.currentListener?.name ?: return
        screen.startTask(
            FilestackUploadTask(
                receiver, ResultType.LikeItem, item.groupId, null,
                if (item.isLiked) ItemAction.UNLIKE else ItemAction.LIKE, item, 0
            )
        )
    }

    /**
     * The like task ended. The item's like state itself comes back with the stored item; when the
     * server had the item in another state, the feed is refreshed.
     */
    fun onLikeResult(result: TaskResult) {
        val reaction = result as? ReactionTaskResult ?: return
        val key = reaction.itemId ?: return
        pendingLikes.remove(key)
        refresh(key)
        if (reaction.isAlreadyExists || reaction.isMissingItemId) listener.onRefreshRequest()
    }

    /**
     * The comments screen closed with the item's comment count [howMany] (its filebucket id may have
     * changed on the way).
     */
    fun onLastComment(howMany: Int, lastComment: String?, oldItemId: String?, newItemId: String?) {
        val key = newItemId ?: oldItemId ?: return
        oldItemId?.let { newComments.remove(it) }
        newComments[key] = howMany
        oldItemId?.let { refresh(it) }
        refresh(key)
    }

    /** Rebinds the row of the item, when it is in the loaded list. */
    private fun refresh(filebucketItemId: String) {
        val position = currentList?.indexOfFirst { it?.filebucket_item_id == filebucketItemId } ?: -1
        if (position >= 0) notifyItemChanged(position)
    }

    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_PHOTO = 1
        private const val TYPE_FILE = 2
        private const val TYPE_SCROLL = 3

        private val DIFF = object : DiffUtil.ItemCallback<AppSubItem>() {
            override fun areItemsTheSame(oldItem: AppSubItem, newItem: AppSubItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: AppSubItem, newItem: AppSubItem) = oldItem == newItem
        }
    }
}
