/*
 * Shows the screen confirming a changed password and opens the authentication flow activity when
 * its view model emits a connect event. The layout is inflated and bound in onCreateView. The
 * observer is attached in onViewCreated to viewLifecycleOwner, so it is removed with the view
 * rather than living as long as the fragment.
 */
package com.`is`.android.views.passwordreset.passwordchanged

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calberio.sdk.result.EventObserver
import com.`is`.android.databinding.PasswordChangedFragmentBinding
import com.`is`.android.views.authentication.commons.AuthenticationFlowActivity
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class PasswordChangedFragment : NavigationFragment() {

    private val viewModel: PasswordChangedViewModel by viewModel()

    private lateinit var binding: PasswordChangedFragmentBinding

    override fun hasToolbar(): ToolbarOptions {
        return ToolbarOptions()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PasswordChangedFragmentBinding.inflate(inflater, container, false).apply {
            viewModel = this@PasswordChangedFragment.viewModel
            // Lets bindings in the layout observe LiveData, scoped to this fragment.
            lifecycleOwner = this@PasswordChangedFragment
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.connectAction.observe(viewLifecycleOwner, EventObserver {
            startActivity(Intent(context, AuthenticationFlowActivity::class.java))
        })
    }
}
