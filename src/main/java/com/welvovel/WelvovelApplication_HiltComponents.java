/*
 * Declares the application's dependency-injection component tree with Dagger and Hilt. SingletonC
 * is the root. Each nested builder module names one subcomponent and binds that subcomponent's
 * Builder to the matching Hilt builder interface. Installing a builder module in a parent's module
 * list is what makes the subcomponent that parent's child, giving SingletonC over
 * ActivityRetainedC and ServiceC, ActivityRetainedC over ActivityC and ViewModelC, ActivityC over
 * FragmentC and ViewC, and FragmentC over ViewWithFragmentC. A child sees every binding of its
 * ancestors, so the list a module sits in decides how long its instances live and which parts of
 * the app can reach them.
 */
package com.welvovel;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.example.analysis.AnalysisModule;
import com.example.analysis.analysis.AnalysisViewModel_HiltModules;
import com.example.analysis.analysisDetail.AnalysisDetailViewModel_HiltModules;
import com.example.analysis.analysisOverview.AnalysisOverviewViewModel_HiltModules;
import com.example.core.serverapi.ServerApiModule;
import com.example.core.serverapi.ServerApiService;
import com.example.login.LoginModule;
import com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel_HiltModules;
import com.example.login.views.login.LoginViewModel_HiltModules;
import com.welvovel.core.coach.CoachModule;
import com.welvovel.core.datastore.DataStoreModule;
import com.welvovel.core.sensor.SensorModule;
import com.welvovel.database.DatabaseModule;
import com.welvovel.export.ExportModule;
import com.welvovel.export.view.ExportViewModel_HiltModules;
import com.welvovel.feature.lockscreen.LockScreenModule;
import com.welvovel.feature.lockscreen.views.LockScreenViewModel_HiltModules;
import com.welvovel.features.common.domain.coach.CoachCalculationWorker_HiltModule;
import com.welvovel.features.common.domain.coach.DataSyncWorker_HiltModule;
import com.welvovel.features.common.domain.coach.ManagementSyncWorker_HiltModule;
import com.welvovel.features.common.domain.services.AccountService;
import com.welvovel.features.common.domain.services.DataSyncService;
import com.welvovel.features.common.domain.services.DeviceService;
import com.welvovel.features.common.domain.services.ExerciseCategoryService;
import com.welvovel.features.common.domain.services.ExerciseService;
import com.welvovel.features.common.domain.services.ExerciseTagService;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.JwtService;
import com.welvovel.features.common.domain.services.LicenseService;
import com.welvovel.features.common.domain.services.ManagementSyncService;
import com.welvovel.features.common.domain.services.MessageService;
import com.welvovel.features.common.domain.services.NormativeService;
import com.welvovel.features.common.domain.services.PrivilegeService;
import com.welvovel.features.common.domain.services.RoleService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutBlockService;
import com.welvovel.features.common.domain.services.WorkoutItemService;
import com.welvovel.features.common.domain.services.WorkoutService;
import com.welvovel.features.common.domain.services.WorkoutSessionRegressionModelService;
import com.welvovel.features.common.domain.services.WorkoutSessionRepService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;
import com.welvovel.features.common.domain.services.WorkoutSessionSetService;
import com.welvovel.features.common.domain.services.WorkoutSummaryRegressionModelService;
import com.welvovel.features.common.domain.services.WorkoutSummaryService;
import com.welvovel.features.common.domain.sync.FirebaseService_GeneratedInjector;
import com.welvovel.features.common.domain.sync.FullSyncService_GeneratedInjector;
import com.welvovel.features.common.domain.sync.PartialSyncService_GeneratedInjector;
import com.welvovel.features.common.views.assignment.AssignmentViewModel_HiltModules;
import com.welvovel.features.common.views.exercise.ExerciseModificationViewModel_HiltModules;
import com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel_HiltModules;
import com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel_HiltModules;
import com.welvovel.features.common.views.group.groupSelection.GroupSelectionViewModel_HiltModules;
import com.welvovel.features.common.views.schedule.EventCreationViewModel_HiltModules;
import com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel_HiltModules;
import com.welvovel.features.common.views.user.userCreation.UserCreationViewModel_HiltModules;
import com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel_HiltModules;
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel_HiltModules;
import com.welvovel.features.common.views.workout.WorkoutSelectionViewModel_HiltModules;
import com.welvovel.history.HistoryModule;
import com.welvovel.history.history.HistoryViewModel_HiltModules;
import com.welvovel.history.historyDetail.HistoryDetailViewModel_HiltModules;
import com.welvovel.management.ManagementModule;
import com.welvovel.management.ManagementViewModel_HiltModules;
import com.welvovel.management.devices.DevicesViewModel_HiltModules;
import com.welvovel.training.TrainingModule;
import com.welvovel.training.views.TrainingViewModel_HiltModules;
import com.welvovel.training.views.recording.RecordingViewModel_HiltModules;
import com.welvovel.training.views.recording.TrainingDataAnalysisViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class WelvovelApplication_HiltComponents {
  /**
   * The outer class only groups the nested types; the private constructor keeps it from being
   * instantiated.
   */
  private WelvovelApplication_HiltComponents() {
  }

  @dagger.Module(
      subcomponents = WelvovelApplication_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        WelvovelApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, so each ServiceC is built from the root and sees only
   * application-wide bindings. The binding exposes the Builder under the ServiceComponentBuilder
   * type that ServiceComponentManager asks for through the entry point SingletonC implements.
   */
  @dagger.Module(
      subcomponents = WelvovelApplication_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(WelvovelApplication_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC rather than the root, so each ActivityC is created inside an
   * activity-retained component and inherits its feature modules and ViewModel keys.
   */
  @dagger.Module(
      subcomponents = WelvovelApplication_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(WelvovelApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC. A
   * ViewModel therefore sees activity-retained and singleton bindings but nothing bound only in
   * ActivityC or below it.
   */
  @dagger.Module(
      subcomponents = WelvovelApplication_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(
        WelvovelApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so a view component's parent is the activity component, not a
   * fragment.
   */
  @dagger.Module(
      subcomponents = WelvovelApplication_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(WelvovelApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC; every FragmentC hangs under one activity component and sees its
   * bindings.
   */
  @dagger.Module(
      subcomponents = WelvovelApplication_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(
        WelvovelApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, so this component exists only for views attached to a fragment, which
   * then see fragment, activity, retained and singleton bindings.
   */
  @dagger.Module(
      subcomponents = WelvovelApplication_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        WelvovelApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          AccountService.class,
          AppModule.class,
          ApplicationContextModule.class,
          CoachCalculationWorker_HiltModule.class,
          CoachModule.class,
          DataStoreModule.class,
          DataSyncService.class,
          DataSyncWorker_HiltModule.class,
          DatabaseModule.class,
          DeviceService.class,
          ExerciseCategoryService.class,
          ExerciseService.class,
          ExerciseTagService.class,
          GroupService.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          JwtService.class,
          LicenseService.class,
          ManagementSyncService.class,
          ManagementSyncWorker_HiltModule.class,
          MessageService.class,
          NormativeService.class,
          PrivilegeService.class,
          RoleService.class,
          SensorModule.class,
          ServerApiModule.class,
          ServerApiService.class,
          TrainingModule.class,
          UserService.class,
          WelvovelApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          WelvovelApplication_HiltComponents.ServiceCBuilderModule.class,
          WorkoutBlockService.class,
          WorkoutItemService.class,
          WorkoutService.class,
          WorkoutSessionRegressionModelService.class,
          WorkoutSessionRepService.class,
          WorkoutSessionService.class,
          WorkoutSessionSetService.class,
          WorkoutSummaryRegressionModelService.class,
          WorkoutSummaryService.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements WelvovelApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * One component per retained activity scope, which under Hilt outlives configuration changes
   * such as rotation. The analysis, export, history, lock screen, login and management modules are
   * installed here, so their bindings reach both ActivityC and ViewModelC; TrainingModule sits in
   * SingletonC instead. Each ViewModel KeyModule here has a matching BindsModule in ViewModelC.
   * The same 26 ViewModels appear in both lists, so adding a ViewModel takes an entry in each.
   */
  @Subcomponent(
      modules = {
          AnalysisDetailViewModel_HiltModules.KeyModule.class,
          AnalysisModule.class,
          AnalysisOverviewViewModel_HiltModules.KeyModule.class,
          AnalysisViewModel_HiltModules.KeyModule.class,
          AssignmentViewModel_HiltModules.KeyModule.class,
          ConfirmRegistrationViewModel_HiltModules.KeyModule.class,
          DevicesViewModel_HiltModules.KeyModule.class,
          EventCreationViewModel_HiltModules.KeyModule.class,
          ExerciseModificationViewModel_HiltModules.KeyModule.class,
          ExerciseSelectionViewModel_HiltModules.KeyModule.class,
          ExportModule.class,
          ExportViewModel_HiltModules.KeyModule.class,
          GroupCreationViewModel_HiltModules.KeyModule.class,
          GroupSelectionViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HistoryDetailViewModel_HiltModules.KeyModule.class,
          HistoryModule.class,
          HistoryViewModel_HiltModules.KeyModule.class,
          LockScreenModule.class,
          LockScreenViewModel_HiltModules.KeyModule.class,
          LoginModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          ManagementModule.class,
          ManagementViewModel_HiltModules.KeyModule.class,
          RecordingViewModel_HiltModules.KeyModule.class,
          ScheduleSelectionViewModel_HiltModules.KeyModule.class,
          TrainingDataAnalysisViewModel_HiltModules.KeyModule.class,
          TrainingViewModel_HiltModules.KeyModule.class,
          UserCreationViewModel_HiltModules.KeyModule.class,
          UserSelectionViewModel_HiltModules.KeyModule.class,
          WelvovelApplication_HiltComponents.ActivityCBuilderModule.class,
          WelvovelApplication_HiltComponents.ViewModelCBuilderModule.class,
          WorkoutCreationViewModel_HiltModules.KeyModule.class,
          WorkoutSelectionViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // The body is empty because every builder method comes from ActivityRetainedComponentBuilder,
    // and Dagger implements them for this subcomponent.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Has no modules of its own, so the three service types it injects can only receive bindings
   * from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements FirebaseService_GeneratedInjector,
      FullSyncService_GeneratedInjector,
      PartialSyncService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Exposed under the ServiceComponentBuilder type by ServiceCBuilderModule, which SingletonC
     * installs.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Implements MainActivity_GeneratedInjector and no other activity injector, so MainActivity is
   * the only activity whose members this component fills. The two Hilt wrapper modules supply the
   * activity bindings and the default ViewModel factory, which is read through
   * DefaultViewModelFactories.ActivityEntryPoint.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          WelvovelApplication_HiltComponents.FragmentCBuilderModule.class,
          WelvovelApplication_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Reached through ActivityComponentManager via the builder entry point that ActivityRetainedC
    // implements.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Has no modules and no injector interfaces; it only adds a level under ActivityC for views that
   * are not inside a fragment.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Implements no fragment injector, so no fragment gets members injected through it. It adds the
   * fragment ViewModel factory entry point and the builder for views inside fragments.
   */
  @Subcomponent(
      modules = {
          WelvovelApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Bottom of the tree with no modules, so everything it provides comes from its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A fresh component for each ViewModel that HiltViewModelFactory creates. The BindsModule
   * entries contribute the ViewModels that the factory looks up through
   * ViewModelFactoriesEntryPoint, so a ViewModel must appear both here and among the KeyModules in
   * ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
          AnalysisDetailViewModel_HiltModules.BindsModule.class,
          AnalysisOverviewViewModel_HiltModules.BindsModule.class,
          AnalysisViewModel_HiltModules.BindsModule.class,
          AssignmentViewModel_HiltModules.BindsModule.class,
          ConfirmRegistrationViewModel_HiltModules.BindsModule.class,
          DevicesViewModel_HiltModules.BindsModule.class,
          EventCreationViewModel_HiltModules.BindsModule.class,
          ExerciseModificationViewModel_HiltModules.BindsModule.class,
          ExerciseSelectionViewModel_HiltModules.BindsModule.class,
          ExportViewModel_HiltModules.BindsModule.class,
          GroupCreationViewModel_HiltModules.BindsModule.class,
          GroupSelectionViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryDetailViewModel_HiltModules.BindsModule.class,
          HistoryViewModel_HiltModules.BindsModule.class,
          LockScreenViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          ManagementViewModel_HiltModules.BindsModule.class,
          RecordingViewModel_HiltModules.BindsModule.class,
          ScheduleSelectionViewModel_HiltModules.BindsModule.class,
          TrainingDataAnalysisViewModel_HiltModules.BindsModule.class,
          TrainingViewModel_HiltModules.BindsModule.class,
          UserCreationViewModel_HiltModules.BindsModule.class,
          UserSelectionViewModel_HiltModules.BindsModule.class,
          WorkoutCreationViewModel_HiltModules.BindsModule.class,
          WorkoutSelectionViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Exposed by ViewModelCBuilderModule, which ActivityRetainedC installs, so every ViewModelC is
    // a child of an activity-retained component.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }
}
