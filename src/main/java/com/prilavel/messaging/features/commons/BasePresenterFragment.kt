package com.prilavel.messaging.features.commons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import get.dop.R
import get.dop.features.commons.BaseContract
import get.dop.features.commons.views.EmptyView
import get.dop.features.commons.views.StoryWebView

import timber.log.Timber

/**
 * Every subclass shares the base_fragment layout, with an empty view, a story web view and a
 * recycler view.
 */
abstract class BasePresenterFragment<T : BaseContract.Presenter> : BaseFragment() {

    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    protected lateinit var mPresenter: T
    /**
     * These views are looked up on first access and again for each new fragment view. The fragment
     * view must exist at the first access.
     */
    protected val mEmptyView: EmptyView by viewById(R.id.base_fragment_empty_view)
    protected val mStoryWebView: StoryWebView by viewById(R.id.base_fragment_story_web_view)
    protected val mRecyclerView: RecyclerView by viewById(R.id.base_fragment_recycler_view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mPresenter = getPresenter()
        return inflater.inflate(R.layout.base_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before subclass setup, and the presenter is told last so it
        // sees fully configured views.
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        onViewPostCreated()
        mPresenter.onViewCreated()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Timber.i("### setUserVisibleHint $isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
        // The story web view is refreshed every time the fragment becomes visible to the user once
        // it has a view; a pager may tell it before, and a new view loads the story itself.
        if (isVisibleToUser && view != null)
            mStoryWebView.refresh()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onViewPaused()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs in onDestroy, so presenter subscriptions outlive onDestroyView.
        mPresenter.onViewDestroyed()
    }

    protected abstract fun getPresenter(): T

    open fun onViewPostCreated() { }
}
